/*
 * Owns the set of dashboard widget objects and keeps them in step with preferences, editor layout
 * data and live readings. The constructor builds the menu dialog and a fixed, ordered widget list.
 * setParams pushes colours, titles and unit settings. updateValues copies readings from a
 * MeterCalculator into each widget, and drawWidgets places and colours the first 59 entries from
 * the DataHelper's per-screen, per-layout arrays. Separate methods handle the shift-light bars,
 * RPM LEDs, frame overlay and editor buttons, and the hit methods test taps against those buttons.
 * Most methods treat a non-null speedWidget as the sign that the widgets exist, and list positions
 * 0–58 must match the DataHelper's widget indices.
 */
package com.mirizo.dashmeterforacpc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.mirizo.dashmetercore.GaugeDrawer;
import com.mirizo.dashmetercore.ClockDisplay;
import com.mirizo.dashmetercore.DashGauge;
import com.mirizo.dashmetercore.ClampedDisplay;
import com.mirizo.dashmetercore.IntegerDisplay;
import com.mirizo.dashmetercore.FloatDisplay;
import com.mirizo.dashmetercore.PercentDisplay;
import com.mirizo.dashmetercore.FractionDisplay;
import com.mirizo.dashmetercore.PowerDisplay;
import com.mirizo.dashmetercore.PressureDisplay;
import com.mirizo.dashmetercore.FuelDisplay;
import com.mirizo.dashmetercore.SimpleDisplay;
import com.mirizo.dashmetercore.RpmGauge;
import com.mirizo.dashmetercore.SpeedGauge;
import com.mirizo.dashmetercore.TemperatureGauge;
import com.mirizo.dashmetercore.GForceGauge;
import com.mirizo.dashmetercore.GearIndicator;
import com.mirizo.dashmetercore.DualValueDisplay;
import com.mirizo.dashmetercore.WheelAngleDisplay;
import com.mirizo.dashmetercore.LabelPosition;
import com.mirizo.dashmetercore.TireGauge;
import com.mirizo.dashmetercore.RoundedBox;
import com.mirizo.dashmetercore.FourValueGauge;
import com.mirizo.dashmetercore.TripDisplay;
import com.mirizo.dashmetercore.TimerDisplay;
import com.mirizo.dashmetercore.RpmThresholds;
import com.mirizo.dashmetercore.LedGaugeView;
import com.mirizo.dashmetercore.LedBarView;
import com.mirizo.dashmetercore.FrameLayer;
import com.mirizo.dashmetercore.PreferencesMenuDialog;
import com.mirizo.dashmetercore.WidgetConfig;
import com.mirizo.dashmetercore.WidgetMenuAdapter;
import com.mirizo.dashmetercore.GameType;
import com.mirizo.dashmetercore.WidgetType;
import com.mirizo.dashmetercore.TouchState;
import com.mirizo.dashmetercore.TextDrawHelper;

import java.util.ArrayList;

/**
 * Not a widget itself. It holds typed references to each widget alongside the shared list, so one
 * widget can be reached by field when setting values or by index when laying out.
 */
public class DashboardState
{
    /**
     * The menu is built before the widgets, and both exist before any setParams, updateValues or
     * draw call can run. The listener is only stored here.
     */
    public DashboardState(Context context, ViewUpdater listener) {
        this.listener = listener;
        initMenu(context);
        createWidgets(context);
    }

    /**
     * Builds a three-entry menu (Telemetry, GUI Editor, Preferences). Each entry is tagged for
     * every game type and given its own menu widget type, so the adapter and click handler can
     * tell the entries apart by type.
     */
    private void initMenu(Context context) {
        menuDialog = new PreferencesMenuDialog(context);

        // The array order is the order in which the entries reach the adapter, and so the order
        // the dialog lists them. The second constructor argument is empty for each entry.
        WidgetConfig[] cfg = {
            new WidgetConfig("Telemetry", ""), 
            new WidgetConfig("GUI Editor", ""), 
            new WidgetConfig("Preferences", "")
        };
        
        cfg[0].setGameType(GameType.GAME_ALL);
        cfg[0].setWidgetType(WidgetType.WIDGET_MENU_TELEMETRY);
        
        cfg[1].setGameType(GameType.GAME_ALL);
        cfg[1].setWidgetType(WidgetType.WIDGET_MENU_GUIEDITOR);
        
        cfg[2].setGameType(GameType.GAME_ALL);
        cfg[2].setWidgetType(WidgetType.WIDGET_MENU_PREFERENCES);
        
        
        // The row layout comes from this app's resources, while the adapter class comes from the
        // shared core package.
        WidgetMenuAdapter listAdapter = new WidgetMenuAdapter(context, R.layout.listview_item_row, cfg);
        
        menuDialog.setAdapter(listAdapter);
        
        // The click listener is attached to the dialog's own list view after the adapter is set.
        // It receives this object, so a menu choice can act on the dashboard state.
        menuDialog.getListView().setOnItemClickListener(new ModeMenuListener(this));
    }
    
    
    /**
     * Pushes the ambient colour arrays onto every element of the widget list, including the
     * shift-light, overlay, LED and menu-button entries past index 58. Every element must be a
     * GaugeDrawer, or the cast throws ClassCastException. For enabled widgets 0–58, drawWidgets
     * overwrites the base and value colours on every call, so only the dim, accent and shadow
     * colours set here persist for them.
     */
    private void applyColors()
    {
        // These are reference assignments, not copies. Later changes to the DashPreferences arrays are
        // picked up by the fallback colours in drawWidgets without calling this again. Each array
        // must hold at least three entries.
        colorPrimary = DashPreferences.ambiTextColor;
        colorSecondary = DashPreferences.ambiNumberColor;

        // speedWidget is assigned in createWidgets. A null value means the list has not been
        // filled, so nothing is cast or coloured.
        if (speedWidget != null) {
            
            // Walks the whole list, not just the first 59 entries, so the editor buttons also get
            // these colours.
            for (int i = 0; i < widgets.size(); i++) {
                // Apply the configured colors
                ((GaugeDrawer) widgets.get(i)).setValueColor(DashPreferences.ambiNumberColor[0], DashPreferences.ambiNumberColor[1], DashPreferences.ambiNumberColor[2]);
                ((GaugeDrawer) widgets.get(i)).setBaseColor(DashPreferences.ambiTextColor[0], DashPreferences.ambiTextColor[1], DashPreferences.ambiTextColor[2]);
                ((GaugeDrawer) widgets.get(i)).setDimColor(DashPreferences.activeFlashScreenColor[0], DashPreferences.activeFlashScreenColor[1], DashPreferences.activeFlashScreenColor[2]);
                ((GaugeDrawer) widgets.get(i)).setAccentColor(DashPreferences.activeBackgroundColor[0], DashPreferences.activeBackgroundColor[1], DashPreferences.activeBackgroundColor[2]);
                ((GaugeDrawer) widgets.get(i)).setShadowColor(DashPreferences.ambiGearColor[0], DashPreferences.ambiGearColor[1], DashPreferences.ambiGearColor[2]);
            }
        }//speedWidget
    }

    /**
     * Fills the list in a fixed order. Each data widget is inserted at an explicit index equal to
     * the list's current size, so add(i) behaves as an append and the list index equals i. Indices
     * 0–58 must line up with the DataHelper's widget slots and with the numbers hard-coded in
     * updateValues (16, 17, 18, 19, 20, 21, 42, 47, 49). Reordering these lines or inserting a
     * widget in the middle would shift every later index and break that mapping.
     */
    private void createWidgets(Context context)
    {
        // The list is raw, so each read elsewhere casts the element to GaugeDrawer.
        widgets = new ArrayList();

        // The field is assigned inside the add call, so the typed field and the list entry are the
        // same object.
        this.widgets.add(0, this.speedWidget = new SpeedGauge());
        this.widgets.add(1, this.gearWidget = new GearIndicator());
        this.widgets.add(2, this.rpmWidget = new SimpleDisplay());
        this.widgets.add(3, this.gForceWidget = new GForceGauge(context));
        this.widgets.add(4, this.throttleBrakeWidget = new DualValueDisplay());
        this.widgets.add(5, this.currentLapWidget = new IntegerDisplay());
        this.widgets.add(6, this.lastLapWidget = new IntegerDisplay());
        this.widgets.add(7, this.bestLapWidget = new IntegerDisplay());
        // deltaSectorWidget, deltaLiveWidget, aheadWidget and behindWidget share the TimerDisplay
        // type. updateValues tells them apart only by which reading each one is given.
        this.widgets.add(8, this.deltaSectorWidget = new TimerDisplay());
        this.widgets.add(9, this.lastSectorWidget = new IntegerDisplay());
        this.widgets.add(10, this.bestSectorWidget = new IntegerDisplay());
        this.widgets.add(11, this.oilTempWidget = new TemperatureGauge());
        this.widgets.add(12, this.waterTempWidget = new TemperatureGauge());
        this.widgets.add(13, this.lapWidget = new ClampedDisplay());
        this.widgets.add(14, this.positionWidget = new FractionDisplay());
        this.widgets.add(15, this.tireWidget = new TireGauge(context));
        this.widgets.add(16, this.rpmGauge = new DashGauge());
        this.widgets.add(17, this.loadGauge = new DashGauge());
        this.widgets.add(18, this.brakePressureGauge = new DashGauge());
        this.widgets.add(19, this.waterTempGauge = new DashGauge());
        this.widgets.add(20, this.oilTempGauge = new DashGauge());
        this.widgets.add(21, this.speedGauge = new DashGauge());
        this.widgets.add(22, this.timeWidget = new ClockDisplay());
        this.widgets.add(23, this.trackTempWidget = new TemperatureGauge());
        this.widgets.add(24, this.airTempWidget = new TemperatureGauge());
        this.widgets.add(25, this.fuelQuantityGauge = new FuelDisplay());
        this.widgets.add(26, this.fuelRemainingGauge = new FuelDisplay());
        this.widgets.add(27, this.fuelConsumptionGauge = new FuelDisplay());
        this.widgets.add(28, this.fuelNeededGauge = new FuelDisplay());
        this.widgets.add(29, this.fuelToAddGauge = new FuelDisplay());
        this.widgets.add(30, this.lapRemainingWidget = new ClampedDisplay());
        this.widgets.add(31, this.rainIndicator = new PercentDisplay());
        this.widgets.add(32, this.windIndicator = new SpeedGauge());
        this.widgets.add(33, this.cloudGauge = new FuelDisplay());
        this.widgets.add(34, this.brakesIndicator = new FourValueGauge());
        this.widgets.add(35, this.deltaLiveWidget = new TimerDisplay());
        this.widgets.add(36, this.engineHpWidget = new PowerDisplay());
        this.widgets.add(37, this.engineTorqueWidget = new PowerDisplay());
        this.widgets.add(38, this.brakingWidget = new TripDisplay());
        this.widgets.add(39, this.motorHpWidget = new PowerDisplay());
        this.widgets.add(40, this.motorTorqueWidget = new PowerDisplay());
        this.widgets.add(41, this.boostPressureWidget = new PressureDisplay());
        this.widgets.add(42, this.boostGauge = new DashGauge());
        this.widgets.add(43, this.aheadWidget = new TimerDisplay());
        this.widgets.add(44, this.behindWidget = new TimerDisplay());
        // The constructor argument differs between these FloatDisplay entries (1 here, 0 from
        // index 50 onwards), so the same class is built in two configurations.
        this.widgets.add(45, this.gripWidget = new FloatDisplay(1));
        this.widgets.add(46, this.batteryWidget = new FloatDisplay(1));
        this.widgets.add(47, this.batteryGauge = new DashGauge());
        this.widgets.add(48, this.powerWidget = new FloatDisplay(1));
        this.widgets.add(49, this.powerGauge = new DashGauge());
        this.widgets.add(50, this.energyRecoveryWidget = new FloatDisplay(0));
        this.widgets.add(51, this.energyPowerWidget = new FloatDisplay(0));
        this.widgets.add(52, this.mguhWidget = new FloatDisplay(0));
        this.widgets.add(53, this.energyKjWidget = new FloatDisplay(0));
        this.widgets.add(54, this.flapDrsWidget = new DualValueDisplay());
        this.widgets.add(55, this.frontRearWidget = new FloatDisplay(0));
        this.widgets.add(56, this.engineBrakeWidget = new FloatDisplay(0));
        this.widgets.add(57, this.raceTimeWidget = new RpmGauge());
        this.widgets.add(58, this.wingCamberWidget = new WheelAngleDisplay());
        
        // Appended without an index after index 58, so the shift-light bar sits at 59. The overlay
        // lands at 60, the flash thresholds at 61, the LED gauge at 62 and the seven menu buttons
        // at 63–69. drawWidgets stops before 59, so these entries are drawn only by their own
        // methods.
        shiftLightWidget = new LedBarView(context);
        this.widgets.add(shiftLightWidget);
        
        overlayWidget = new FrameLayer(context);
        this.widgets.add(overlayWidget);

        // These are appended for colouring, canvas setup and hit testing over the whole list.
        // findWidgetAt can still return their indices if the DataHelper reports them as enabled.
        this.widgets.add(this.rpmFlashWidget = new RpmThresholds());
        this.widgets.add(this.rpmLedsWidget = new LedGaugeView(context));

        // Seven buttons follow in the order they are laid out left to right in drawMenuButtons:
        // size minus, size plus, set, add, delete, save, exit.
        this.widgets.add(this.menuSizeMinusButton = new RoundedBox());
        this.widgets.add(this.menuSizePlusButton = new RoundedBox());

        this.widgets.add(this.menuSetButton = new RoundedBox());
        this.widgets.add(this.menuAddButton = new RoundedBox());
        this.widgets.add(this.menuDeleteButton = new RoundedBox());
        this.widgets.add(this.menuSaveButton = new RoundedBox());
        this.widgets.add(this.menuExitButton = new RoundedBox());
    }

    /**
     * Applies unit and display options. Most values are read from static DashPreferences fields,
     * while the power and torque units and the flash thresholds come from the instance passed in.
     * Nothing is applied until the widgets exist.
     */
    private void applyPreferences(DashPreferences preferences) {
        if (speedWidget != null) {
            this.speedWidget.setUseKmh(DashPreferences.speedInKmh);
            this.gForceWidget.setGaugeType(DashPreferences.gForceScale);

            // A fuelUnit of 0 selects unit mode 0. Every other value, not only 1, selects unit
            // mode 1. fuelRemainingGauge and cloudGauge are not included here.
            if (DashPreferences.fuelUnit == 0) {
                this.fuelQuantityGauge.setUnitMode(0);
                this.fuelConsumptionGauge.setUnitMode(0);
                this.fuelNeededGauge.setUnitMode(0);
                this.fuelToAddGauge.setUnitMode(0);
            } else {
                this.fuelQuantityGauge.setUnitMode(1);
                this.fuelConsumptionGauge.setUnitMode(1);
                this.fuelNeededGauge.setUnitMode(1);
                this.fuelToAddGauge.setUnitMode(1);
            }

            // The text widgets use setUseCelsius while the analog DashGauge instances use
            // useCelsius; both take the same global flag.
            this.oilTempWidget.setUseCelsius(DashPreferences.temperatureInCelsius); //global variable
            this.waterTempWidget.setUseCelsius(DashPreferences.temperatureInCelsius); //global variable
            this.waterTempGauge.useCelsius(DashPreferences.temperatureInCelsius); //global variable
            this.oilTempGauge.useCelsius(DashPreferences.temperatureInCelsius); //global variable

            this.trackTempWidget.setUseCelsius(DashPreferences.temperatureInCelsius); //global variable
            this.airTempWidget.setUseCelsius(DashPreferences.temperatureInCelsius); //global variable

            // The load and brake-pressure gauges get no unit from preferences; they are fed 0–100
            // percentages in updateValues.
            this.loadGauge.resetUnit();
            this.brakePressureGauge.resetUnit();

            // The analog speed gauge and the digital speed and wind widgets all follow the same
            // speedInKmh flag, so they change units together.
            this.speedGauge.useKmh(DashPreferences.speedInKmh); //global variable
            this.rpmGauge.useRpm();
            this.timeWidget.setClock24Hour(DashPreferences.enableTimeFormat24); //global variable

            this.oilTempWidget.setUseCelsius(DashPreferences.temperatureInCelsius);
            this.waterTempWidget.setUseCelsius(DashPreferences.temperatureInCelsius);
            this.trackTempWidget.setUseCelsius(DashPreferences.temperatureInCelsius);
            this.airTempWidget.setUseCelsius(DashPreferences.temperatureInCelsius);
            this.windIndicator.setUseKmh(DashPreferences.speedInKmh);
            this.brakesIndicator.setUseCelsius(DashPreferences.temperatureInCelsius);
            this.tireWidget.setCelsius(DashPreferences.temperatureInCelsius);
            // The tire widget takes the same pressure-unit value that the boost gauge and boost
            // readout receive below, so all three stay in one unit.
            this.tireWidget.setUnit(DashPreferences.pressureUnit);

            this.boostGauge.setUnitByName(DashPreferences.pressureUnit);
            this.boostPressureWidget.setPressureUnit(DashPreferences.pressureUnit);
            // Both gap timers are trimmed. updateValues also passes false as their colour-effect
            // flag, unlike the two delta timers.
            this.aheadWidget.setTrimmed(true);
            this.behindWidget.setTrimmed(true);

            this.throttleBrakeWidget.setPercentUnit(0);
            this.throttleBrakeWidget.setPercentUnit(1);
            this.throttleBrakeWidget.setDecimals(1, 1);
            this.throttleBrakeWidget.setLabelPositions(LabelPosition.INSIDE_WITH_VAL, LabelPosition.INSIDE_WITH_VAL);

            // Engine and motor power widgets share one unit getter, and the two torque widgets
            // share the other, so each pair always shows the same unit.
            this.engineHpWidget.setUnitName(preferences.getPowerUnit());
            this.engineTorqueWidget.setUnitName(preferences.getTorqueUnit());
            this.brakingWidget.setMetric(DashPreferences.speedInKmh);
            this.motorHpWidget.setUnitName(preferences.getPowerUnit());
            this.motorTorqueWidget.setUnitName(preferences.getTorqueUnit());

            this.flapDrsWidget.setPercentUnit(0);
            this.flapDrsWidget.setPercentUnit(1);
            this.flapDrsWidget.setDecimals(1, 1);
            this.flapDrsWidget.setLabelPositions(LabelPosition.INSIDE_NO_VAL, LabelPosition.INSIDE_NO_VAL);

            // Flash thresholds come from the preferences instance: an auto flag, one threshold, a
            // flag for per-gear thresholds and the per-gear table. drawRpmLeds later uses them
            // when rpmScreenFlash is on.
            this.rpmFlashWidget.setThresholds(
                    preferences.isRpmFlashAuto(), preferences.getRpmFlashThreshold(),
                    preferences.isRpmFlashMultipleThresholds(), preferences.getRpmFlashThresholdsByGear());
            // Every LED option is passed in one call, including both bar enable flags and the LED
            // position that the overlay and shift-light bars also use.
            this.rpmLedsWidget.setState(DashPreferences.ledsBar1Enabled, DashPreferences.ledsBar2Enabled, DashPreferences.rpmLedPosition,
                    DashPreferences.rpmFlashAuto, DashPreferences.rpmLedsAuto, DashPreferences.minRpmLedsThreshold, DashPreferences.maxRpmLedsThreshold,
                    DashPreferences.rpmBlinkEnable, DashPreferences.ledAnimationColors,
                    DashPreferences.rpmAnimation);

            // rpmLedsAutoRpmRange picks a pair of levels: 0 gives 0.97/0.87, 1 gives 0.95/0.83 and
            // 2 gives 1.00/0.93. The degressive flag adds a third argument of 0.01 through
            // setLevelsWithDecay. Example: range 1 with degressive on calls
            // setLevelsWithDecay(0.95f, 0.83f, 0.01f).
            if (DashPreferences.rpmLedsAutoRpmRange == 0) {
                if (DashPreferences.rpmLedsAutoDegressive) {
                    this.rpmLedsWidget.setLevelsWithDecay(0.97f, 0.87f, 0.01f);
                } else {
                    this.rpmLedsWidget.setLevels(0.97f, 0.87f);
                }
            } else if (DashPreferences.rpmLedsAutoRpmRange == 1) {
                if (DashPreferences.rpmLedsAutoDegressive) {
                    this.rpmLedsWidget.setLevelsWithDecay(0.95f, 0.83f, 0.01f);
                } else {
                    this.rpmLedsWidget.setLevels(0.95f, 0.83f);
                }
            } else if (DashPreferences.rpmLedsAutoRpmRange == 2) {
                if (DashPreferences.rpmLedsAutoDegressive) {
                    this.rpmLedsWidget.setLevelsWithDecay(1.00f, 0.93f, 0.01f);
                } else {
                    this.rpmLedsWidget.setLevels(1.00f, 0.93f);
                }
            } else {
                this.rpmLedsWidget.setLevels(0.97f, 0.87f);
            }
        }
    }

    /**
     * Sets the fixed title text on each data widget, then applies the analog style and loads the
     * frame and LED images. The widget titles never change after this. Only the style, frame and
     * LED images depend on preferences, so changing them takes effect only when setParams runs
     * again.
     */
    private void setLabels()
    {
        if (speedWidget != null){
            this.speedWidget.setText("SPEED");
            this.rpmWidget.setText("RPM");
            // Dual readouts take two labels, one per channel, instead of a single setText.
            this.throttleBrakeWidget.setReadoutLabels("THROTTLE", "BRAKE");
            this.currentLapWidget.setText("CURR LAP");
            this.lastLapWidget.setText("LAST LAP");
            this.bestLapWidget.setText("BEST LAP");
            this.deltaSectorWidget.setText("DELT SECT");
            this.lastSectorWidget.setText("LAST SECT");
            this.bestSectorWidget.setText("BEST SECT");
            this.oilTempWidget.setText("OIL");
            this.waterTempWidget.setText("WAT");
            this.trackTempWidget.setText("TRACK");
            this.airTempWidget.setText("AIR");
            this.positionWidget.setText("POS");

            // Several analog gauges share a title with a digital widget (for example "OIL", "WAT",
            // "BOOST", "K.BAT"). Which one is shown depends on the editor layout, not on the text.
            this.loadGauge.setText("LOAD");
            this.brakePressureGauge.setText("BRAKE");
            this.waterTempGauge.setText("WAT");
            this.oilTempGauge.setText("OIL");
            this.speedGauge.setText("SPEED");
            this.rpmGauge.setText("RPM");

            this.fuelQuantityGauge.setText("FUEL.Q");
            this.fuelRemainingGauge.setText("REM");
            this.fuelConsumptionGauge.setText("FUEL.C");
            this.fuelNeededGauge.setText("F.NEED");
            this.fuelToAddGauge.setText("F.ADD");
            this.lapRemainingWidget.setText("R.LAP");
            this.lapWidget.setText("LAP");
            this.rainIndicator.setText("RAIN");
            this.cloudGauge.setText("CLOUD");
            this.windIndicator.setText(" WIND");
            this.brakesIndicator.setText("BRAKES");
            this.deltaLiveWidget.setText("DELT LIVE");

            this.tireWidget.setText("TIRES");
            this.timeWidget.setText("TIME");
            this.engineHpWidget.setText("E.HP");
            this.engineTorqueWidget.setText("E.TQ");
            this.brakingWidget.setText("BRAKING");
            this.motorHpWidget.setText("M.HP");
            this.motorTorqueWidget.setText("M.TQ");
            this.boostPressureWidget.setText("BOOST");
            this.boostGauge.setText("BOOST");
            this.aheadWidget.setText("AHEAD");
            this.behindWidget.setText("BEHIND");
            this.gripWidget.setText("GRIP");
            this.batteryWidget.setText("K.BAT");
            this.batteryGauge.setText("K.BAT");
            this.powerWidget.setText("K.POW");
            this.powerGauge.setText("K.POW");
            this.energyRecoveryWidget.setText("E.REC");
            this.energyPowerWidget.setText("E.POW");
            this.mguhWidget.setText("MGUH");
            this.energyKjWidget.setText("E.KJ");
            // The label strings are passed as written, including any leading spaces.
            this.flapDrsWidget.setReadoutLabels("  FLAP", "  DRS");
            this.frontRearWidget.setText("F/R");
            this.engineBrakeWidget.setText("ENG.B");
            this.raceTimeWidget.setText("R.TIME");
            this.wingCamberWidget.setText("W.CAMBER");

            // Set layout variants on the analog gauges from the configured analog style
            this.batteryGauge.setLayoutVariant(DashPreferences.analogStyle);
            // Every analog DashGauge gets the same analogStyle value, so the style cannot differ
            // between gauges.
            this.powerGauge.setLayoutVariant(DashPreferences.analogStyle);
            this.loadGauge.setLayoutVariant(DashPreferences.analogStyle);

            this.brakePressureGauge.setLayoutVariant(DashPreferences.analogStyle);
            this.waterTempGauge.setLayoutVariant(DashPreferences.analogStyle);
            this.oilTempGauge.setLayoutVariant(DashPreferences.analogStyle);
            this.speedGauge.setLayoutVariant(DashPreferences.analogStyle);
            this.rpmGauge.setLayoutVariant(DashPreferences.analogStyle);
            this.boostGauge.setLayoutVariant(DashPreferences.analogStyle);

            // The frame image depends on both the LED position and the frame style. drawOverlay
            // then draws it using the LED position current at draw time.
            this.overlayWidget.loadFrame(DashPreferences.rpmLedPosition, DashPreferences.frameStyle);
            // LED bitmaps are loaded by shape here, not on every draw, so a shape change needs
            // another setParams call.
            this.rpmLedsWidget.loadBitmaps(DashPreferences.rpmLedShape);
        }
    }


    /**
     * Returns the index of the first widget, in list order, that the DataHelper marks enabled and
     * whose bounds contain the point. Lower indices win on overlap. Example: if widgets 3 and 15
     * are both enabled and both contain (x, y), the result is 3. When nothing matches, 10000 is
     * returned, a value above any list index. The loop covers the whole list, so isEnabled is
     * asked about indices up to 69.
     */
    public int findWidgetAt(int x, int y, DataHelper editorStore) {
        for (int i = 0; i < this.widgets.size(); i++) {
            if (editorStore.isEnabled(i) && ((GaugeDrawer) this.widgets.get(i)).containsPoint(x, y)) {
                return i;
            }
        }
        return 10000;
    }

    /**
     * Shows the three-entry dialog built in initMenu.
     */
    public void show()
    {
        menuDialog.show();
    }

    /**
     * Draws only the frame layer, chosen by the current rpmLedPosition. The null check covers
     * calls made before createWidgets has run.
     */
    public void drawOverlay(Canvas graphicsContext, Paint paint) {
        // Draw the frame overlay
        if (overlayWidget != null) {
            this.overlayWidget.drawFrame(DashPreferences.rpmLedPosition);
        }
    }

    /**
     * For each enabled data widget (indices 0–58), this applies the fade alpha, the three display
     * flags, the text, number and needle colours, the display mode, and then calls moveTo with the
     * position and level taken from the DataHelper's [screenIndex][layoutIndex] arrays. The
     * status-bar offset is added only to y. Disabled widgets are skipped and keep whatever state
     * they last had.
     */
    public void drawWidgets(Canvas graphicsContext, Paint paint, float statusbarOffset, DataHelper editorStore, MeterCalculator meterCalculator) {
        // screenIndex must be 0–4 because it indexes the per-widget arrays. An out-of-range value
        // such as 5 or -1 is reset to 0 and written back into the DataHelper, so later readers see
        // 0 too. layoutIndex is not checked.
        if (editorStore.screenIndex < 0 || editorStore.screenIndex > 4) {
            editorStore.screenIndex = 0;
        }

        // The static setter is given rpmFlashWidget's enabled state once, before any widget in
        // this call is configured.
        GaugeDrawer.setEnabled(rpmFlashWidget.getEnabled());

        // The bound 59 is the count of data widgets created at explicit indices. The shift-light,
        // overlay, LED and button entries beyond it are never laid out here.
        for (int x = 0; x < 59; x++) {
            if (editorStore.isEnabled(x)) {
                // Only while TouchState is in mode 2 and the editor is in mode 1 does the selected
                // widget (widgetIndex) take the calculator's fade level as its alpha. Every other
                // enabled widget is set to fully opaque, so a widget that stops being selected
                // loses its fade on the next call.
                if (TouchState.getMode() == 2 && editorStore.getMode() == 1 && x == editorStore.widgetIndex) {
                    ((GaugeDrawer) this.widgets.get(x)).setAlpha(meterCalculator.getFadeLevel());
                } else {
                    ((GaugeDrawer) this.widgets.get(x)).setAlpha(255);
                }

                ((GaugeDrawer) this.widgets.get(x)).setVisible(editorStore.widgets[x].isShowTitle(editorStore.screenIndex, editorStore.layoutIndex));
                ((GaugeDrawer) this.widgets.get(x)).setHighlight(editorStore.widgets[x].isHalfSizeTitle(editorStore.screenIndex, editorStore.layoutIndex));
                ((GaugeDrawer) this.widgets.get(x)).setShowSign(editorStore.widgets[x].isShowUnit(editorStore.screenIndex, editorStore.layoutIndex));

                // A forced colour is an int packed as 0xAARRGGBB. Masking before shifting pulls
                // out red, green and blue and drops the alpha byte, and the masks keep the results
                // in 0–255 even when the top bit is set. Example: 0xFF3366CC gives red 0x33 = 51,
                // green 0x66 = 102 and blue 0xCC = 204.
                if (editorStore.widgets[x].isForceTextColor(editorStore.screenIndex, editorStore.layoutIndex)) {
                    int t = editorStore.widgets[x].textColors[editorStore.screenIndex][editorStore.layoutIndex];
                    ((GaugeDrawer) this.widgets.get(x)).setBaseColor((t & 0x00FF0000) >> 16,
                            (t & 0x0000FF00) >> 8,
                            (t & 0x000000FF));
                } else {
                    ((GaugeDrawer) this.widgets.get(x)).setBaseColor(colorPrimary[0],
                            colorPrimary[1],
                            colorPrimary[2]);

                }
                // Without an override, the value colour falls back to colorSecondary, which after
                // applyColors is the ambient number colour array.
                if (editorStore.widgets[x].isForceNumberColor(editorStore.screenIndex, editorStore.layoutIndex)) {
                    int t = editorStore.widgets[x].numberColors[editorStore.screenIndex][editorStore.layoutIndex];
                    ((GaugeDrawer) this.widgets.get(x)).setValueColor((t & 0x00FF0000) >> 16,
                            (t & 0x0000FF00) >> 8,
                            (t & 0x000000FF));
                } else {
                    ((GaugeDrawer) this.widgets.get(x)).setValueColor(colorSecondary[0],
                            colorSecondary[1],
                            colorSecondary[2]);
                }
                // The needle colour override is decoded the same way. Without it the needle falls
                // back to colorPrimary, the same array used for the text colour.
                if (editorStore.widgets[x].isForceNeedleColor(editorStore.screenIndex, editorStore.layoutIndex)) {
                    int t = editorStore.widgets[x].needleColors[editorStore.screenIndex][editorStore.layoutIndex];
                    ((GaugeDrawer) this.widgets.get(x)).setHighlightColor((t & 0x00FF0000) >> 16,
                            (t & 0x0000FF00) >> 8,
                            (t & 0x000000FF));
                } else {
                    ((GaugeDrawer) this.widgets.get(x)).setHighlightColor(colorPrimary[0],
                            colorPrimary[1],
                            colorPrimary[2]);
                }
                ((GaugeDrawer) this.widgets.get(x)).setIndex(editorStore.widgets[x].displayModes[editorStore.screenIndex][editorStore.layoutIndex]);
                ((GaugeDrawer) this.widgets.get(x)).moveTo(editorStore.widgets[x].xPositions[editorStore.screenIndex][editorStore.layoutIndex],
                        editorStore.widgets[x].yPositions[editorStore.screenIndex][editorStore.layoutIndex] + statusbarOffset,
                        editorStore.widgets[x].levelIndices[editorStore.screenIndex][editorStore.layoutIndex]);
            }
        }
        return;
    }

    /**
     * Handles up to two LED bars. Each enabled bar takes its colour and source from the matching
     * ledBar1 or ledBar2 preferences, receives fresh alpha and channel values, and then calls
     * drawRows. With both bars enabled, drawRows runs twice per call, the first time after only
     * bar 0's channel has been updated in that call.
     */
    public void drawShiftLights(Canvas graphicsContext, Paint paint, MeterCalculator meterCalculator) {
        if (shiftLightWidget != null) {

            for (int x = 0; x < 2; x++) {
                // These defaults leave a disabled bar with bar_enabled 0, so it is neither updated
                // nor drawn.
                int bar_enabled = 0;
                int bar_color = 0;
                int bar_param = 0;
                
                if (x == 0) {
                    if (DashPreferences.ledsBar1Enabled) {
                        bar_enabled = 1;
                        bar_color = DashPreferences.ledBar1Color;
                        bar_param = DashPreferences.ledBar1Param;
                    } else {
                        bar_enabled = 0;
                    }
                } else if (x == 1) {
                    if (DashPreferences.ledsBar2Enabled) {
                        bar_enabled = 1;
                        bar_color = DashPreferences.ledBar2Color;
                        bar_param = DashPreferences.ledBar2Param;
                    } else {
                        bar_enabled = 0;
                    }
                }
                
                if ((bar_enabled != 0)) {
                    // Fade level, brightness and toggle state are passed for each enabled bar
                    // before its channel values.
                    shiftLightWidget.setAlphas(meterCalculator.getFadeLevel(), meterCalculator.getBrightness(), meterCalculator.getToggleState());

                    // The bar source is chosen by bar_param. 1 is throttle, 2 is brake, 3 is
                    // reading relative to peak, 4 is a state indicator and 5 is DRS. Any
                    // other value updates neither channel but still draws.
                    if (bar_param == 1) {
                        // Throttle and brake are already percentages, so they go straight onto the
                        // fixed 0–100 range.
                        float percentage = meterCalculator.getThrottlePercent();
                        shiftLightWidget.setChannelValues(x, 0.f, 100.f, percentage, bar_color, 0);
                    } else if (bar_param == 2) {
                        float percentage = meterCalculator.getBrakePercent();
                        shiftLightWidget.setChannelValues(x, 0.f, 100.f, percentage, bar_color, 0);
                    } else if (bar_param == 3) {
                        // The ratio to the peak is scaled by 101 rather than 100, so a reading
                        // equal to the peak gives 101 on the 0–100 channel. Example: an rpm of
                        // 7000 against a peak of 7000 gives 1 × 101 = 101.
                        float percentage = meterCalculator.getRpm() / meterCalculator.getPeakValue() * 101.0f;
                        shiftLightWidget.setChannelValues(x, 0.f, 100.f, percentage, bar_color, 0);
                    } else if (bar_param == 4) {

                        // For the state indicator, colour and flash mode come from getMappedState:
                        // 7 gives colour 0 with flash 1; 4 gives colour 4, 5 gives 1, 2 gives 3
                        // and 3 gives 5, each with flash 2. State 1 gives colour 2 with flash 2
                        // only while the hold is active. Any other state leaves colour 0 and flash
                        // 0.
                        float channel_value = 0.0f;
                        int channel_color = 0;
                        int flash_control = 0;
                        
                        // The hold allowance is reset on every call where the state is not 1. The
                        // hold is therefore tracked only across consecutive calls that see state
                        // 1.
                        if (meterCalculator.getMappedState() != 1) {
                            meterCalculator.resetHoldAllowance();
                        }

                        if (meterCalculator.getMappedState() == 7) {
                            flash_control = 1;
                        } else if (meterCalculator.getMappedState() == 4) {
                            channel_color = 4;
                            flash_control = 2;
                        } else if (meterCalculator.getMappedState() == 1) {
                            // startHold is called on every call that sees state 1, and the colour
                            // and flash are set only when isHoldActive reports true afterwards.
                            meterCalculator.startHold();
                            if (meterCalculator.isHoldActive()) {
                                channel_color = 2;
                                flash_control = 2;
                            }
                        } else if (meterCalculator.getMappedState() == 5) {
                            channel_color = 1;
                            flash_control = 2;
                        } else if (meterCalculator.getMappedState() == 2) {
                            channel_color = 3;
                            flash_control = 2;
                        } else if (meterCalculator.getMappedState() == 3) {
                            channel_color = 5;
                            flash_control = 2;
                        }
                        // The value is set to 100 for every state, including unmatched ones, so
                        // the bar is driven full and only colour and flash carry the state.
                        channel_value = 100.f;

                        shiftLightWidget.setChannelValues(x, 0.f, 100.f, channel_value, channel_color, flash_control);
                    } else if (bar_param == 5) {
                        // When DRS is not available the channel value stays 0 and the colour stays
                        // the bar's configured colour. When DRS is available the bar is full:
                        // colour 1 if DRS is enabled, colour 2 if not.
                        float channel_value = 0.0f;
                        // Falls back to the bar's configured color
                        int channel_color = bar_color;

                        if (meterCalculator.getDrsAvailable() == 1) {
                            if (meterCalculator.getDrsEnabled() == 1) {
                                channel_color = 1;
                                channel_value = 100.f;
                            } else {
                                channel_color = 2;
                                channel_value = 100.f;
                            }
                        }
                        shiftLightWidget.setChannelValues(x, 0.f, 100.f, channel_value, channel_color, 0);
                    }
                    // drawRows takes both enable flags and the LED position, not the bar index, so
                    // each call covers all enabled rows.
                    shiftLightWidget.drawRows(DashPreferences.ledsBar1Enabled, DashPreferences.ledsBar2Enabled, DashPreferences.rpmLedPosition);
                }
            }
        }
        return;
    }

    /**
     * Lays out and draws the seven editor buttons in one row, then prints the selected widget's x
     * and y. When rpmLedPosition is 1, shift moves the row and the readout down by 0.82 of the
     * screen height. Example: the button top moves from 0.03 to 0.85 and the bottom from 0.13 to
     * 0.95 of the height.
     */
    public void drawMenuButtons(Canvas graphicsContext, Paint paint, DataHelper editorStore) {
        float shift = 0.0f;
        if (DashPreferences.rpmLedPosition == 1) {
            shift = 0.82f;
        }

        // Horizontal extents scale with TouchState.getScreenWidth() and vertical extents with
        // getScreenHeight().
        // Buttons are 0.12 wide with 0.018 gaps after a 0.04 margin, so button n (counted from 0)
        // spans n*0.138+0.04 to n*0.138+0.16. The last one, EXIT, therefore ends at 0.988.
        this.menuSizeMinusButton.setBounds((0.04f) * TouchState.getScreenWidth(),//left
                (0.03f + shift) * TouchState.getScreenHeight(),//top
                (0.04f + 0.12f) * TouchState.getScreenWidth(),//right
                (0.13f + shift) * TouchState.getScreenHeight());//bottom
        // Each button is drawn before its base colour is set to white. The colour set here
        // therefore applies from the next drawBoxed call, and the very first draw uses whatever
        // base colour the button already had, such as the ambient text colour from applyColors.
        this.menuSizeMinusButton.drawBoxed("SIZE -");
        this.menuSizeMinusButton.setBaseColor(255, 255, 255);

        // Second button: left edge 0.178 and right edge 0.298 of the width, following the 0.138
        // step.
        this.menuSizePlusButton.setBounds((0.12f + 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.03f + shift) * TouchState.getScreenHeight(),
                (2 * 0.12f + 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.13f + shift) * TouchState.getScreenHeight()
                );
        this.menuSizePlusButton.drawBoxed("SIZE +");
        this.menuSizePlusButton.setBaseColor(255, 255, 255);

        this.menuSetButton.setBounds((2 * 0.12f + 2 * 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.03f + shift) * TouchState.getScreenHeight(),
                (3 * 0.12f + 2 * 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.13f + shift) * TouchState.getScreenHeight());
        this.menuSetButton.drawBoxed("SET");
        this.menuSetButton.setBaseColor(255, 255, 255);

        this.menuAddButton.setBounds((3 * 0.12f + 3 * 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.03f + shift) * TouchState.getScreenHeight(),
                (4 * 0.12f + 3 * 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.13f + shift) * TouchState.getScreenHeight());
        this.menuAddButton.drawBoxed("ADD");
        this.menuAddButton.setBaseColor(255, 255, 255);

        this.menuDeleteButton.setBounds((4 * 0.12f + 4 * 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.03f + shift) * TouchState.getScreenHeight(),
                (5 * 0.12f + 4 * 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.13f + shift) * TouchState.getScreenHeight());
        this.menuDeleteButton.drawBoxed("DEL");
        this.menuDeleteButton.setBaseColor(255, 255, 255);

        this.menuSaveButton.setBounds((5 * 0.12f + 5 * 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.03f + shift) * TouchState.getScreenHeight(),
                (6 * 0.12f + 5 * 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.13f + shift) * TouchState.getScreenHeight());
        this.menuSaveButton.drawBoxed("SAVE");
        this.menuSaveButton.setBaseColor(255, 255, 255);

        this.menuExitButton.setBounds((6 * 0.12f + 6 * 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.03f + shift) * TouchState.getScreenHeight(),
                (7 * 0.12f + 6 * 0.018f + 0.04f) * TouchState.getScreenWidth(),
                (0.13f + shift) * TouchState.getScreenHeight());
        this.menuExitButton.drawBoxed("EXIT");
        this.menuExitButton.setBaseColor(255, 255, 255);
        
        // Text height is 5% of the screen height. The horizontal scale grows with the aspect
        // ratio. Example: on 1920×1080 the scale is 0.7 × 1920 / 1080 ≈ 1.244.
        paint.setTextSize(0.05f * TouchState.getScreenHeight());
        paint.setTextScaleX(0.7f * TouchState.getScreenWidth() / TouchState.getScreenHeight());
        // The stored position is multiplied by 2000 and truncated to int. Example: an x of 0.25
        // prints "x:500". The value is read from widgetIndex on the clamped screenIndex and the
        // current layoutIndex, and the y readout sits at 15% of the width beside it.
        TextDrawHelper.drawScaledText("x:" + ((int) (editorStore.widgets[editorStore.widgetIndex].xPositions[editorStore.screenIndex][editorStore.layoutIndex] * 2000)),
                0.05f * TouchState.getScreenWidth(),
                (0.17f + shift) * TouchState.getScreenHeight(),
                paint, graphicsContext);
        TextDrawHelper.drawScaledText("y:" + ((int) (editorStore.widgets[editorStore.widgetIndex].yPositions[editorStore.screenIndex][editorStore.layoutIndex] * 2000)),
                0.15f * TouchState.getScreenWidth(),
                (0.17f + shift) * TouchState.getScreenHeight(),
                paint, graphicsContext);

    }

    /**
     * Copies the latest readings into every widget. It does nothing until the widgets exist and a
     * MeterCalculator is supplied.
     */
    public void updateValues(MeterCalculator meterCalculator, DashPreferences preferences, DataHelper editorStore) {
        // speedWidget stands in for all widgets being created. Both checks only skip the update,
        // so a null calculator leaves every widget showing its previous values.
        if (this.speedWidget != null) {
            if (meterCalculator != null) {
                this.speedWidget.setSpeed(meterCalculator.getSpeedMps());
                this.rpmWidget.setValue(meterCalculator.getRpm());
                this.gearWidget.setGear(meterCalculator.getGear());
                this.gForceWidget.addSample(meterCalculator.getAccelX(), meterCalculator.getAccelZ());
                this.throttleBrakeWidget.setReadoutValues(meterCalculator.getThrottlePercent(), 0.0f, 100.0f, meterCalculator.getBrakePercent(), 0.0f, 100.0f);
                this.currentLapWidget.setValue(meterCalculator.getLapTimeMillis());
                this.lastLapWidget.setValue(meterCalculator.getLastLapMillis());
                this.bestLapWidget.setValue(meterCalculator.getBestLapMillis());
                // The delta-colour setting from the preferences instance is passed on every
                // update, so toggling it takes effect on the next call.
                this.deltaSectorWidget.setValue(meterCalculator.getDeltaMillis(), preferences.isDeltaColorEffectEnabled());
                this.lastSectorWidget.setValue(meterCalculator.getLastSectorMillis());
                this.bestSectorWidget.setValue(meterCalculator.getBestSectorMillis());
                // Oil and water temperatures carry their own warning switch and threshold, and
                // both share the calculator's pulse state, so their warnings blink together.
                this.oilTempWidget.setTemperature(meterCalculator.getOilTemp(),
                        DashPreferences.oilWarningEnabled, DashPreferences.oilTemperatureThreshold,
                        meterCalculator.isPulseActive());
                this.waterTempWidget.setTemperature(meterCalculator.getWaterTemp(),
                        DashPreferences.waterWarningEnabled, DashPreferences.waterTemperatureThreshold,
                        meterCalculator.isPulseActive());
                // Track and air temperatures are passed with warnings off, a 0 threshold and no
                // pulse.
                this.trackTempWidget.setTemperature(meterCalculator.getTrackTemp(), false, 0.0f, false);
                this.airTempWidget.setTemperature(meterCalculator.getAirTemp(), false, 0.0f, false);
                this.lapWidget.setClampedValue(meterCalculator.getCurrentLap());
                // The car count is passed first and the position second.
                this.positionWidget.setFraction(meterCalculator.getCarCount(), meterCalculator.getPosition());
                this.fuelQuantityGauge.setVolume(meterCalculator.getFuelQuantity(),
                        DashPreferences.lowFuelLevelWarningEnabled, DashPreferences.fuelLevelThreshold,
                        meterCalculator.isPulseActive());
                // These fuel gauges receive laps left, per-lap use, fuel needed and fuel to add
                // with the warning switched off. Only the quantity gauge uses the low-fuel
                // threshold.
                this.fuelRemainingGauge.setVolume(meterCalculator.getFuelLapsLeft(), false, 0.0f, false);
                this.fuelConsumptionGauge.setVolume(meterCalculator.getFuelPerLap(), false, 0.0f, false);
                this.fuelNeededGauge.setVolume(meterCalculator.getFuelNeeded(), false, 0.0f, false);
                this.fuelToAddGauge.setVolume(meterCalculator.getFuelToAdd(), false, 0.0f, false);
                // The analog load and brake gauges reuse the throttle and brake percentages on a
                // fixed 100 maximum. The secondary value is looked up by the gauge's list index
                // (17 and 18) for the current screen.
                this.loadGauge.setValue(meterCalculator.getThrottlePercent(), meterCalculator.getBrightness(), editorStore.getSecondaryValue(17, editorStore.screenIndex), false, 100.0f, 100);
                this.brakePressureGauge.setValue(meterCalculator.getBrakePercent(), meterCalculator.getBrightness(), editorStore.getSecondaryValue(18, editorStore.screenIndex), false, 100.0f, 100);
                // The water, oil and speed analog gauges take their auto-max flag, fixed maximum
                // and warning percentage from analogSettings. The secondary value uses their list
                // indices 19, 20 and 21.
                this.waterTempGauge.setValue(meterCalculator.getWaterTemp(), meterCalculator.getBrightness(), 
                        editorStore.getSecondaryValue(19, editorStore.screenIndex), 
                        preferences.analogSettings.analogWaterTempAutoMax, preferences.analogSettings.analogWaterTempMaxValue, preferences.analogSettings.analogWaterTempWarningPct);
                this.oilTempGauge.setValue(meterCalculator.getOilTemp(), meterCalculator.getBrightness(), 
                        editorStore.getSecondaryValue(20, editorStore.screenIndex), 
                        preferences.analogSettings.analogOilTempAutoMax, preferences.analogSettings.analogOilTempMaxValue, preferences.analogSettings.analogOilTempWarningPct);
                this.speedGauge.setValue(meterCalculator.getSpeedMps(), meterCalculator.getBrightness(), 
                        editorStore.getSecondaryValue(21, editorStore.screenIndex), 
                        preferences.analogSettings.analogSpeedAutoMax, preferences.analogSettings.analogSpeedMaxValue, preferences.analogSettings.analogSpeedWarningPct);
                // With the auto option on, the RPM gauge's full scale follows the peak reading,
                // truncated to int. Otherwise the fixed maximum from analogSettings.analogRpmMaxValue is used.
                int rpmMax = preferences.analogSettings.analogRpmAutoMax ? ((int) meterCalculator.getPeakValue()) : preferences.analogSettings.analogRpmMaxValue;
                this.rpmGauge.setValue(meterCalculator.getRpm(), meterCalculator.getBrightness(), 
                        editorStore.getSecondaryValue(16, editorStore.screenIndex), 
                        false, rpmMax, preferences.analogSettings.analogRpmWarningPct);
                // The RPM gauge's style comes from the editor's primary value for index 16 on the
                // current screen, and is set on every update.
                this.rpmGauge.setStyle(editorStore.getPrimaryValue(16, editorStore.screenIndex));
                this.fuelQuantityGauge.setVolume(meterCalculator.getFuelQuantity(),
                        DashPreferences.lowFuelLevelWarningEnabled, DashPreferences.fuelLevelThreshold,
                        meterCalculator.isPulseActive());
                this.lapRemainingWidget.setClampedValue(meterCalculator.getLapsRemaining());
                this.rainIndicator.setPercent(meterCalculator.getRainPercent());
                this.cloudGauge.setVolume(meterCalculator.getClouds(), false, 0.0f, false);
                this.windIndicator.setSpeed(meterCalculator.getWindSpeed());
                this.brakesIndicator.setValues(meterCalculator.getBrakeTemps());
                this.deltaLiveWidget.setValue(meterCalculator.getCachedTime(), preferences.isDeltaColorEffectEnabled());

                // Calculator mode 0 enables all three tire sections. Any other mode turns off the
                // middle one.
                if(meterCalculator.getMode() == 0){
                    this.tireWidget.setSections(true, true, true);
                } else {
                    this.tireWidget.setSections(true, false, true);
                }
                this.tireWidget.setData(meterCalculator.getTireTemps(), meterCalculator.getTireTemps(), meterCalculator.getTireTemps(), meterCalculator.getTireTemps(), meterCalculator.getTirePressuresKpa(), meterCalculator.getTireWear(), meterCalculator.getBrakeTemps(), meterCalculator.getAdjustedAd(), meterCalculator.getFadeLevel());

                // The four power widgets take filtered rates A to D in the order engine power,
                // engine torque, motor power, motor torque. Their units were set in
                // applyPreferences.
                this.engineHpWidget.setPower(meterCalculator.getFilteredRateA());
                this.engineTorqueWidget.setPower(meterCalculator.getFilteredRateB());
                this.motorHpWidget.setPower(meterCalculator.getFilteredRateC());
                this.motorTorqueWidget.setPower(meterCalculator.getFilteredRateD());
                // The braking readout takes six values from the calculator's braking timer object.
                this.brakingWidget.updateValues(meterCalculator.brakingTimer.getEstimate(),
                        meterCalculator.brakingTimer.getDuration(), meterCalculator.brakingTimer.getPeakValue(),
                        meterCalculator.brakingTimer.getLastValue(), meterCalculator.brakingTimer.getAvgAccel(),
                        meterCalculator.brakingTimer.getMinAccel());
                // Boost is scaled by 100 for both the readout and the gauge. Example: a boost of
                // 0.8 becomes 80. The gauge passes true with a 0 maximum and uses secondary index
                // 42.
                this.boostPressureWidget.setPressure(meterCalculator.getBoost() * 100.0f);
                this.boostGauge.setValue(meterCalculator.getBoost() * 100.0f, meterCalculator.getBrightness(), 
                        editorStore.getSecondaryValue(42, editorStore.screenIndex), 
                        true, 0.0f, 100);
                // The gap timers always get false for the colour-effect flag, unlike the delta
                // timers, which follow the preference.
                this.aheadWidget.setValue(meterCalculator.getTimeAheadMillis(), false);
                this.behindWidget.setValue(meterCalculator.getTimeBehindMillis(), false);
                this.gripWidget.setValue(meterCalculator.getGrip());
                this.batteryWidget.setValue(meterCalculator.getKersChargePercent());
                this.powerWidget.setValue(meterCalculator.getKersInputPercent());

                this.energyRecoveryWidget.setValue(meterCalculator.getEnergyRecoveryLevel());
                this.energyPowerWidget.setValue(meterCalculator.getEnergyPowerLevel());
                this.mguhWidget.setValue(meterCalculator.getMguhMode());
                this.energyKjWidget.setValue(meterCalculator.getEnergyKj());
                this.flapDrsWidget.setReadoutValues(meterCalculator.getDrsEnabledPercent(), 0.0f, 100.0f, meterCalculator.getDrsAvailablePercent(), 0.0f, 100.0f);
                // Brake bias is scaled by 100. Example: 0.6 is shown as 60.
                this.frontRearWidget.setValue(meterCalculator.getBrakeBias() * 100.0f);
                this.engineBrakeWidget.setValue(meterCalculator.getEngineBrake());
                // The session time left is truncated to int before it is passed.
                this.raceTimeWidget.setRpm((int) meterCalculator.getSessionTimeLeft());

                // The battery and power analog gauges show the same KERS percentages as their
                // digital widgets on a fixed 100 maximum, using secondary indices 47 and 49.
                this.batteryGauge.setValue(meterCalculator.getKersChargePercent(), meterCalculator.getBrightness(), 
                        editorStore.getSecondaryValue(47, editorStore.screenIndex), 
                        false, 100.0f, 100);
                this.powerGauge.setValue(meterCalculator.getKersInputPercent(), meterCalculator.getBrightness(), 
                        editorStore.getSecondaryValue(49, editorStore.screenIndex), 
                        false, 100.0f, 100);

                this.wingCamberWidget.setAngles(meterCalculator.getSignedAxes());
            }
            return;
        }
        return;
    }

    /**
     * The order is colours, then titles and styles, then unit and LED options. applyColors reads
     * only static preferences, but it runs only when a non-null instance is given. A null argument
     * logs under the tag "DMP" and changes nothing.
     */
    public void setParams(DashPreferences preferencesParams)
    {
        if (preferencesParams != null) {
            applyColors();
            setLabels();
            applyPreferences(preferencesParams);
            return;
        }

        Log.d("DMP", "l_preferencesParams: pointer null");
        return;
    }

    /**
     * The button bounds are set in drawMenuButtons, so hits are tested against the layout from the
     * latest draw. Before the first draw, the result depends on the button's initial bounds.
     */
    public boolean hitSizeMinus(int x, int y)
    {
       return menuSizeMinusButton.containsPoint(x,y);
    }

    /**
     * Gives every entry in the list, including the buttons and LED views, the paint, canvas and
     * the screen size read from TouchState at this call. It does nothing before the widgets exist.
     */
    public void attachCanvas(Canvas graphicsContext, Paint paint)
    {

        if (this.speedWidget != null) {
            for (int i = 0; i < this.widgets.size(); i++) {
                ((GaugeDrawer) this.widgets.get(i)).setCanvas(paint, graphicsContext, TouchState.getScreenWidth(), TouchState.getScreenHeight());
            }
            return;
        }
    }

    /**
     * The LED gauge is configured with the current rpm and peak, both truncated to int, plus the
     * phase flag, a calculator lookup and the over-threshold flag, and is then drawn.
     */
    public void drawRpmLeds(Canvas graphicsContext, Paint paint, MeterCalculator meterCalculator) {
        rpmLedsWidget.setConfig((int) meterCalculator.getRpm(), (int) meterCalculator.getPeakValue(),
                    meterCalculator.getPhaseFlag(), meterCalculator.lookupValue(400, 0.3f), 
                    meterCalculator.isOverThreshold());
        rpmLedsWidget.drawGauge();
        // With screen flash on, the flash widget works out colours from rpm, peak and gear. The
        // result is written into the static ambiBackgroundColor, so any code that reads that
        // preference afterwards sees the flash colour.
        if(DashPreferences.rpmScreenFlash) {
            if (rpmFlashWidget != null) {
                rpmFlashWidget.setLimits((int) meterCalculator.getRpm(), (int) meterCalculator.getPeakValue()
                        , meterCalculator.getGear());
                DashPreferences.ambiBackgroundColor = rpmFlashWidget.updateColors();
            }
        }
    }

    /**
     * Like the other hit methods, this only delegates to the button's own bounds test, so its
     * answer follows the most recent drawMenuButtons layout.
     */
    public boolean hitSizePlus(int x, int y)
    {
       return menuSizePlusButton.containsPoint(x,y);
    }

    public boolean hitAdd(int x, int y)
    {
       return menuAddButton.containsPoint(x,y);
    }
    public boolean hitSet(int x, int y)
    {
       return menuSetButton.containsPoint(x,y);
    }

    public boolean hitExit(int x, int y)
    {
      return menuExitButton.containsPoint(x,y);
    }

    public boolean hitDelete(int x, int y)
    {
        return menuDeleteButton.containsPoint(x,y);
    }

    /**
     * Adds no cleanup of its own; it only calls the superclass finalizer.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    public boolean hitSave(int x, int y)
    {
        return menuSaveButton.containsPoint(x, y);
    }

    /**
     * The six FuelDisplay fields are created at indices 25–29 and 33. cloudGauge reuses the fuel
     * display type for the cloud reading.
     */
    private FuelDisplay fuelNeededGauge;
    private FuelDisplay fuelToAddGauge;
    private FuelDisplay cloudGauge;
    private FuelDisplay fuelQuantityGauge;
    private FuelDisplay fuelConsumptionGauge;
    private FuelDisplay fuelRemainingGauge;
    /**
     * Entries 0–58 are the data widgets addressed by editor index, and 59–69 are the shift lights,
     * overlay, flash thresholds, LED gauge and menu buttons. Every entry is cast to GaugeDrawer.
     */
    private ArrayList widgets;
    /**
     * Package-private. It is built once in initMenu and shown by show().
     */
    PreferencesMenuDialog menuDialog;
    ViewUpdater listener;
    private FrameLayer overlayWidget;
    private DashGauge waterTempGauge;
    private DashGauge oilTempGauge;
    /**
     * Each array starts as three zeros, so drawWidgets falls back to black until applyColors swaps
     * in the ambient colour arrays by reference.
     */
    private int[] colorPrimary = new int[3];
    private int[] colorSecondary = new int[3];
    private ClockDisplay timeWidget;
    private DashGauge rpmGauge;
    private DashGauge brakePressureGauge;
    private DualValueDisplay throttleBrakeWidget;
    private IntegerDisplay currentLapWidget;
    private DashGauge speedGauge;
    private IntegerDisplay bestLapWidget;
    private IntegerDisplay lastLapWidget;
    private IntegerDisplay bestSectorWidget;
    private DashGauge loadGauge;
    private IntegerDisplay lastSectorWidget;
    /**
     * Besides showing speed, this field works as the "widgets created" check in applyColors,
     * applyPreferences, setLabels, updateValues and attachCanvas.
     */
    private SpeedGauge speedWidget;
    private TimerDisplay deltaSectorWidget;
    private GearIndicator gearWidget;
    private SimpleDisplay rpmWidget;
    private FractionDisplay positionWidget;
    private GForceGauge gForceWidget;
    /**
     * Kept out of the indexed data range at position 59 and driven only by drawShiftLights.
     */
    private LedBarView shiftLightWidget;

    private TemperatureGauge airTempWidget;
    private TemperatureGauge trackTempWidget;
    private TemperatureGauge waterTempWidget;
    private TemperatureGauge oilTempWidget;
    private ClampedDisplay lapWidget;
    private TireGauge tireWidget;
    private PercentDisplay rainIndicator;
    private FourValueGauge brakesIndicator;
    private TimerDisplay deltaLiveWidget;
    private PowerDisplay engineHpWidget;
    private PowerDisplay engineTorqueWidget;
    private TripDisplay brakingWidget;
    private PowerDisplay motorHpWidget;
    private PowerDisplay motorTorqueWidget;
    private PressureDisplay boostPressureWidget;
    private DashGauge boostGauge;
    private TimerDisplay aheadWidget;
    private TimerDisplay behindWidget;
    private FloatDisplay gripWidget;
    private FloatDisplay batteryWidget;
    private DashGauge batteryGauge;
    private FloatDisplay powerWidget;
    private DashGauge powerGauge;
    private FloatDisplay energyRecoveryWidget;
    private FloatDisplay energyPowerWidget;
    private FloatDisplay mguhWidget;
    private FloatDisplay energyKjWidget;
    private DualValueDisplay flapDrsWidget;
    private FloatDisplay frontRearWidget;
    private FloatDisplay engineBrakeWidget;
    /**
     * Typed as RpmGauge but fed the session time left in updateValues and titled "R.TIME".
     */
    private RpmGauge raceTimeWidget;
    private WheelAngleDisplay wingCamberWidget;
    /**
     * Configured in applyPreferences and setLabels and drawn in drawRpmLeds. drawRpmLeds does not
     * check it for null.
     */
    private LedGaugeView rpmLedsWidget;
    /**
     * Its enabled state is handed to GaugeDrawer on every drawWidgets call, and it supplies the
     * flash background colour in drawRpmLeds.
     */
    private RpmThresholds rpmFlashWidget;
    private ClampedDisplay lapRemainingWidget;
    private SpeedGauge windIndicator;

    /**
     * The seven buttons get their bounds only in drawMenuButtons, and the hit methods test against
     * them.
     */
    private RoundedBox menuSizeMinusButton;
    private RoundedBox menuSizePlusButton;
    private RoundedBox menuSetButton;
    private RoundedBox menuAddButton;
    private RoundedBox menuDeleteButton;
    private RoundedBox menuSaveButton;
    private RoundedBox menuExitButton;

}
