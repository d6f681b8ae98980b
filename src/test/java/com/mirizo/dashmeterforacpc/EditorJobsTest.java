/*
 * Drives the app's GUI editor through host touches and dialogs, and checks the state kept in the
 * renderer's DataHelper. enterEditor() long-presses and then picks the editor from the mode menu.
 * find() scans the screen for a point that a given hit test accepts, so taps land on the widgets
 * and buttons wherever the layout puts them. restart() stops the host and starts a new one, which
 * replaces ui and store, so any later check reads a fresh state loaded from the stored
 * preferences.
 */
package com.mirizo.dashmeterforacpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirizo.dashmetercore.PreferencesMenuDialog;
import com.mirizo.dashmetercore.TouchState;
import com.mirizo.dashmetercore.ViewIds;
import com.mirizo.dashmetercore.WidgetSettingsDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The GUI editor's jobs, driven by touches as DashMeterActivity forwards them to the
 * renderer (down 1, move 2, up 0, long press 3) on a 1280x720 screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.HostSurfaceView.class, qualifiers = AppHost.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

  /**
   * Widget indices used as keys in DataHelper's per-widget arrays.
   */
  private static final int RPM = 2;
  private static final int TIRES = 15;

  private AppHost host;
  private renderUI ui;
  /**
   * The renderer's hardwareState, which holds widget flags, positions, the selected widget and the
   * dialogs.
   */
  private DataHelper store;

  /**
   * A predicate over screen pixels, filled by the dashboard's hit tests.
   */
  interface Hit {
    boolean at(int x, int y);
  }

  @Before
  public void startApp() {
    TouchState.mode = 0;
    TouchState.screenIndex = 0;
    start();
  }

  @After
  public void stopApp() {
    host.stop();
  }

  private void start() {
    host = AppHost.start();
    ui = (renderUI) host.renderer();
    // start() sets this again on every restart, so earlier references go stale.
    store = ui.hardwareState;
  }

  private void restart() {
    host.stop();
    start();
  }

  /** Long press, then "GUI Editor" in the mode menu. */
  private void enterEditor() {
    // A long press in the middle opens the mode menu, and item 1 enters the editor.
    host.longPress(640, 360);
    Dialog menu = ShadowDialog.getLatestDialog();
    ListView list = ((PreferencesMenuDialog) menu).getListView();
    list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
    host.run(300);
  }

  /** A point near the middle of the area the hit test accepts. */
  private int[] find(Hit hit) {
    List<int[]> points = new ArrayList<>();
    // Checks every fourth pixel, 320 × 180 points in all. The middle of the matches in row order
    // lies near the centre of the accepted area.
    for (int y = 0; y < 720; y += 4) {
      for (int x = 0; x < 1280; x += 4) {
        if (hit.at(x, y)) {
          points.add(new int[] {x, y});
        }
      }
    }
    if (points.isEmpty()) {
      fail("nothing there");
    }
    return points.get(points.size() / 2);
  }

  private boolean onButton(int x, int y) {
    DashboardState d = ui.dashboard;
    return d.hitSizeMinus(x, y) || d.hitSizePlus(x, y) || d.hitSet(x, y) || d.hitAdd(x, y)
        || d.hitDelete(x, y) || d.hitSave(x, y) || d.hitExit(x, y);
  }

  private int[] widget(int index) {
    // Leaves out points on editor buttons, so a tap on a widget never presses a button drawn over
    // it.
    return find((x, y) -> !onButton(x, y) && ui.dashboard.findWidgetAt(x, y, store) == index);
  }

  private void tap(Hit hit) {
    int[] p = find(hit);
    host.tap(p[0], p[1]);
  }

  private void select(int index) {
    int[] p = widget(index);
    host.tap(p[0], p[1]);
  }

  private void confirm() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Gives the app 500 ms to carry out the confirmed action.
    host.run(500);
  }

  @Test
  public void modeMenuEntersEditor() {
    enterEditor();
    // Mode 2 is the editor, and DataHelper keeps the same screen index as TouchState.
    assertEquals(2, TouchState.getMode());
    assertEquals(TouchState.screenIndex, DataHelper.screenIndex);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    // Fails if the Save button cannot be hit anywhere on screen.
    find(ui.dashboard::hitSave);
  }

  @Test
  public void tapSelectsWidget() {
    enterEditor();
    select(RPM);
    assertEquals(RPM, store.widgetIndex);
    // Store mode 1 means a widget is selected.
    assertEquals(1, store.getMode());
  }

  @Test
  public void dragMovesSelectedWidget() {
    enterEditor();
    select(RPM);
    float x = store.widgets[RPM].xPositions[0][0];
    float y = store.widgets[RPM].yPositions[0][0];
    int[] p = widget(RPM);
    host.drag(p[0], p[1], p[0] + 100, p[1] + 40);
    // The widget moves a quarter of the finger's travel, in screen fractions: 100 px gives 100 / 4
    // / 1280 ≈ 0.0195.
    assertEquals(x + 100f / 4 / 1280, store.widgets[RPM].xPositions[0][0], 0.001f);
    assertEquals(y + 40f / 4 / 720, store.widgets[RPM].yPositions[0][0], 0.001f);
  }

  @Test
  public void sizeButtonsStayWithinLimits() {
    enterEditor();
    select(RPM);
    int[][] level = store.widgets[RPM].levelIndices;
    // The size level stays within 0..10 at both ends.
    level[0][0] = 0;
    tap(ui.dashboard::hitSizeMinus);
    assertEquals(0, level[0][0]);
    tap(ui.dashboard::hitSizePlus);
    assertEquals(1, level[0][0]);
    level[0][0] = 10;
    tap(ui.dashboard::hitSizePlus);
    assertEquals(10, level[0][0]);
    tap(ui.dashboard::hitSizeMinus);
    assertEquals(9, level[0][0]);
  }

  @Test
  public void delHidesSelectedWidget() {
    enterEditor();
    select(RPM);
    tap(ui.dashboard::hitDelete);
    assertFalse(store.isEnabled(RPM));
  }

  @Test
  public void addShowsPickedWidget() {
    enterEditor();
    tap(ui.dashboard::hitAdd);
    assertTrue(store.dialog.isShowing());
    ListView list = store.dialog.getListView();
    int pos = 0;
    // List rows are not in widget-index order, so the row for TIRES is searched.
    while (((LayoutEntry) store.entries.get(pos)).index != TIRES) {
      pos++;
    }
    TextView title = (TextView) list.getAdapter().getView(pos, null, list).findViewById(ViewIds.txtTitle);
    assertEquals("TIRES", title.getText().toString());
    list.performItemClick(title, pos, pos);
    host.run(200);
    assertFalse(store.dialog.isShowing());
    assertTrue(store.isEnabled(TIRES));
    assertEquals(TIRES, store.widgetIndex);
    assertEquals(1, store.getMode());
  }

  @Test
  public void setOkAppliesWidgetSettings() {
    enterEditor();
    select(RPM);
    tap(ui.dashboard::hitSet);
    WidgetSettingsDialog dialog = store.settingsDialog;
    assertTrue(dialog.isShowing());
    ((CheckBox) dialog.findViewById(ViewIds.checkBoxShowTitle)).setChecked(false);
    ((CheckBox) dialog.findViewById(ViewIds.CheckBoxShowUnit)).setChecked(true);
    ((Spinner) dialog.findViewById(ViewIds.spinnerWidgetLayout)).setSelection(2);
    ((CheckBox) dialog.findViewById(ViewIds.CheckBoxForceTextColor)).setChecked(true);
    dialog.findViewById(ViewIds.buttonWidgetSettingsOk).performClick();
    host.run(100);
    assertFalse(dialog.isShowing());
    assertFalse(store.widgets[RPM].showTitleFlags[0][0]);
    assertTrue(store.widgets[RPM].showUnitFlags[0][0]);
    assertEquals(2, store.widgets[RPM].displayModes[0][0]);
    assertTrue(store.widgets[RPM].forceTextColorFlags[0][0]);
  }

  @Test
  public void saveOkStoresLayoutForNextStart() {
    enterEditor();
    select(RPM);
    tap(ui.dashboard::hitDelete);
    tap(ui.dashboard::hitSave);
    confirm();
    // Saving returns to mode 0; the restart then shows that the change was written to storage.
    assertEquals(0, TouchState.getMode());
    restart();
    assertFalse(store.isEnabled(RPM));
  }

  @Test
  public void exitOkDropsUnsavedChanges() {
    enterEditor();
    select(RPM);
    tap(ui.dashboard::hitDelete);
    tap(ui.dashboard::hitExit);
    confirm();
    assertEquals(0, TouchState.getMode());
    // RPM is back on with no restart, so Exit reloads the stored layout.
    assertTrue(store.isEnabled(RPM));
  }

  @Test
  public void eachScreenAndProfileKeepsItsOwnLayout() {
    // In mode 0 a tap moves to the next screen, so the edit below applies to screen 1.
    host.tap(640, 360);
    assertEquals(1, TouchState.screenIndex);
    enterEditor();
    tap(ui.dashboard::hitAdd);
    ListView list = store.dialog.getListView();
    int pos = 0;
    while (((LayoutEntry) store.entries.get(pos)).index != TIRES) {
      pos++;
    }
    list.performItemClick(list, pos, pos);
    tap(ui.dashboard::hitSave);
    confirm();
    // The asserts read enabledFlags[screen][profile]: TIRES added to screen 1 under profile 0
    // leaves screen 0 off.
    assertFalse(store.widgets[TIRES].enabledFlags[0][0]);
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("layoutprofile", "1").commit();
    // After reloading under profile 1, screen 1 of that profile does not have TIRES.
    restart();
    assertFalse(store.widgets[TIRES].enabledFlags[1][1]);
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("layoutprofile", "0").commit();
    restart();
    // Back under profile 0, screen 1 keeps the saved TIRES and screen 0 still does not.
    assertTrue(store.widgets[TIRES].enabledFlags[1][0]);
    assertFalse(store.widgets[TIRES].enabledFlags[0][0]);
  }
}
