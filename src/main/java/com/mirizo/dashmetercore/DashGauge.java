/*
 * Renders one gauge onto the inherited canvas and paint in one of four looks picked by style: an
 * arc of segments, a horizontal row of ticks, a round dial, or a vertical column of ticks. Callers
 * set it up with setUnit (or its wrappers), setStyle and setValue, then call moveTo for each
 * frame. moveTo converts the stored raw value with convertValue, turns it into a 0–100 percentage
 * for the tick looks, and passes it to the matching draw method. For the dial it decodes the
 * packed angle, picks label offsets, adjusts scaleMaximum, chooses a display divisor and unit
 * text, and calls drawDial or drawDialVariant. scaleMaximum is shared state: setUnit gives a
 * default, setValue overwrites it when auto-scaling is off, and moveTo's dial branch raises and
 * clamps it in place, so the result carries over to later frames.
 */
package com.mirizo.dashmetercore;

import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * DashGauge draws a multi-style gauge with optional unit conversion.
 */
public class DashGauge extends GaugeDrawer {

	/** View type for stroke style. */
	public final int styleStroke = 0;
	/** View type for fill style. */
	public final int styleFill = 1;
	/**
	 * Selects moveTo's branch: 0 draws the arc of segments, 1 the horizontal tick row, 2 (the
	 * default) the dial and 3 the vertical tick column; any other value draws nothing.
	 */
	private int style = 2;
	/**
	 * lastStyle starts equal to style, so setStyle(2) on a new gauge changes no layout values; the
	 * constructor sets them instead.
	 */
	private int lastStyle = style;
	/**
	 * 0 makes moveTo's dial branch call drawDial; any other value calls drawDialVariant.
	 */
	protected int layoutVariant = 0;

	// alpha used when the value exceeds the warning level
	private int warningAlpha;
	// mesured value
	private float rawValue;
	// dial angle: start angle plus 360 for each degree of sweep beyond the first
	private int angleDegrees;

	/**
	 * Candidate distances between dial labels, tried from smallest to largest. stepAdjusted holds,
	 * per candidate, the scale maximum rounded up to a multiple of it. Both are created in
	 * initPaths with the same length and are rewritten on each dial draw.
	 */
	int stepValues[];
	int stepAdjusted[];
	private int sweepAngle; // sweep of the dial in degrees
	private int startAngle;
	/**
	 * Written by moveTo's dial branch: 0 for sweeps of 200° or more, otherwise 1 to 8 from the
	 * sweep's middle angle.
	 */
	private int zone; // angle zone of the gauge

	RectF arcBounds; // rectangle which enclose an arc
	Path arrowPath; // path for marker arrow
	PathEffect cornerEffect; // effect for arrow corners
	RectF tickArea; // tick area used in linear styles
	RectF barRect; // rectangle used in linear styles
	RectF arcRect; // rectangle for arc drawing

	/**
	 * Upper end of the scale in converted units. setUnit gives a default, setValue replaces it
	 * when autoScale is false, and moveTo's dial branch raises it and clamps it to
	 * minValue..maxValue in place.
	 */
	private float scaleMaximum;
	/**
	 * When true, setValue leaves scaleMaximum alone and moveTo raises it to the current value, so
	 * it only grows (up to maxValue) until setUnit or a setValue with autoScale false sets it
	 * again.
	 */
	private boolean autoScale;
	
	private Unit unit; // unit of measure to use

	/**
	 * moveTo shows this text only when the divisor stays at 1; otherwise the dial shows the
	 * multiplier text.
	 */
	private String unitLabel; // label for the unit of measure

	private float scaleFactor = 1; // divisor applied to values shown on the dial
	private int warningPercent = 100; // percentage of the maximum that starts the warning zone
	/**
	 * Lower bound that moveTo clamps scaleMaximum to; setUnit sets it, together with maxValue, for
	 * each unit.
	 */
	private float minValue = 10f;
	private float maxValue = 999; // upper bound for the scale maximum

	private int orientation; // 0 = linear tick spacing, 1 = progressive spacing

	/**
	 * Starts as a percent gauge in the dial look, with the shared paths and rectangles already
	 * allocated, so moveTo can run before any other setter.
	 */
	public DashGauge() {
		super();
		// Runs first so that unitLabel, scaleMaximum and the clamp range exist before any setValue
		// or moveTo.
		setUnit(Unit.PERCENT);
		orientation = 1;
		initPaths();
		initRects();
		initArcRect();
		// These eight layout values equal setStyle's style 2 branch. lastStyle starts at 2, so
		// setStyle(2) would not apply them, and they have to be set here.
		baseWidth = 0.09f;
		baseHeight = 0.1f;
		offsetX = -0.045f;
		offsetY = -0.06f;
		scaledOffsetX = -0.008f;
		scaledOffsetY = -0.015f;
		scaledWidth = 0.018f;
		scaledHeight = 0.035f;
	}

	/**
	 * drawFillScale.
	 * 
	 * @param perc
	 *            to draw
	 * @param maxPerc
	 *            maximum percentage
	 * @param x
	 *            gauge x ratio
	 * @param y
	 *            gauge y ratio
	 * @param size
	 *            of the gauge
	 */
	private void drawFillScale(int perc, int maxPerc, float x, float y, int size) {
		// Draws two passes over one row of ticks: from minScale up to the value's position with
		// the current alpha, then, after applyAlpha(70), from that position to maxScale. The tick
		// at the value's position is drawn by both passes.
		int maxScale = 90;
		int minScale = 0;
		float vertRatio = 0.14f;
		paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1],
				valueColor[2]));
		// getReady picks the layout and also rewrites the shared orientation field. When true,
		// ticks 0..80 are evenly spaced in a band 0.15 of the height. Otherwise the spacing is
		// quadratic over 0..90 and ticks below 30 are left out.
		if (getReady()) { // set visually active scale and size
			orientation = 0;
			maxScale = 80;
			minScale = 0;
			vertRatio = 0.15f;
		} else {
			orientation = 1;
			maxScale = 90;
			minScale = 30;
		}

		// The band starts 0.1 of the width left of x. Larger sizes make it taller and longer: with
		// size 4, (5 − 2) / 10 = 0.3, so the top drops by 0.3 × vertRatio of the height and the
		// right edge moves in by 0.27 of the width; with size 10 both terms are zero.
		tickArea.set((x - 0.1f) * width, y * height + (5 - size / 2f)
				/ 10f * vertRatio * height, (x + 0.9f) * width
				- 0.9f * width * ((5 - size / 2f) / 10f), (y + vertRatio)
				* height);

		// Integer arithmetic, e.g. perc 50 with maxScale 80 gives 40. A percentage of 0 in the
		// quadratic layout gives 0, which the clamp below raises to 30.
		int actualPoint = perc * maxScale / maxPerc;

		if (actualPoint < minScale) {
			actualPoint = minScale;
		}
		if (actualPoint > maxScale) {
			actualPoint = maxScale;
		}

		for (int ix = minScale; ix <= actualPoint; ix++) {
			if (orientation == 0) {
				RectF tickRect = new RectF(ix * tickArea.width()
						/ (maxScale) + tickArea.left, tickArea.top, ix
						* tickArea.width() / (maxScale) + 0.008f * tickArea.width()
						+ tickArea.left, tickArea.bottom);
				// Every eighth tick (80 / 10) is made 5% taller at each end and drawn with rounded
				// corners as a major mark.
				if (ix % ((maxScale) / 10) == 0) {
					tickRect.set(tickRect.left, tickRect.top - 0.05f
							* tickRect.height(), tickRect.right,
							tickRect.bottom + 0.05f * tickRect.height());
					canvas.drawRoundRect(tickRect, 5, 5, paint);
				} else {
					canvas.drawRect(tickRect, paint);
				}
			} else {
				// Bar ix fills the slot from ix² / maxScale² to (ix + 1)² / maxScale² of the band
				// width, less 30% of that slot as a gap. For ix 30 with maxScale 90 the bar runs
				// from about 0.111 to 0.116 of the width, so bars widen toward the right.
				barRect.set(ix * ix * tickArea.width()
						/ (maxScale * maxScale) + tickArea.left, tickArea.top,
						(ix + 1) * (ix + 1) * tickArea.width()
								/ (maxScale * maxScale) - 0.3f
								* ((ix + 1) * (ix + 1) - ix * ix) * tickArea.width()
								/ (maxScale * maxScale) + tickArea.left,
						tickArea.bottom);
				// Bars below maxScale / 3 (30) are not drawn. Every tenth bar (90 / 9) gets the
				// enlarged, rounded major shape.
				if (ix >= (maxScale / 3)) {
					if (ix % ((maxScale) / 9) == 0) {
						barRect.set(barRect.left, barRect.top - 0.05f
								* barRect.height(), barRect.right, barRect.bottom
								+ 0.05f * barRect.height());
						canvas.drawRoundRect(barRect, 5, 5, paint);
					} else {
						canvas.drawRect(barRect, paint);
					}
				}
			}
		}

		applyAlpha(70);

		// Repeats the tick geometry from the value's position to the end of the scale, so the
		// whole scale is always drawn, part of it dimmed.
		for (int ix = actualPoint; ix <= maxScale; ix++) {
			if (orientation == 0) {
				RectF tickRect = new RectF(ix * tickArea.width()
						/ (maxScale) + tickArea.left, tickArea.top, ix
						* tickArea.width() / (maxScale) + 0.008f * tickArea.width()
						+ tickArea.left, tickArea.bottom);
				if (ix % ((maxScale) / 10) == 0) {
					tickRect.set(tickRect.left, tickRect.top - 0.05f
							* tickRect.height(), tickRect.right,
							tickRect.bottom + 0.05f * tickRect.height());
					canvas.drawRoundRect(tickRect, 5, 5, paint);
				} else {
					canvas.drawRect(tickRect, paint);
				}
			} else {
				barRect.set(ix * ix * tickArea.width()
						/ (maxScale * maxScale) + tickArea.left, tickArea.top,
						(ix + 1) * (ix + 1) * tickArea.width()
								/ (maxScale * maxScale) - 0.3f
								* ((ix + 1) * (ix + 1) - ix * ix) * tickArea.width()
								/ (maxScale * maxScale) + tickArea.left,
						tickArea.bottom);
				if (ix >= (maxScale / 3)) {
					if (ix % ((maxScale) / 9) == 0) {
						barRect.set(barRect.left, barRect.top - 0.05f
								* barRect.height(), barRect.right, barRect.bottom
								+ 0.05f * barRect.height());
						canvas.drawRoundRect(barRect, 5, 5, paint);
					} else {
						canvas.drawRect(barRect, paint);
					}
				}
			}
		}
	}

	/**
	 * convertValue.
	 * 
	 * @param value
	 *            in base unit
	 * @return value converted to selected Unit
	 */
	private float convertValue(float value) {
		// The factors take speed in metres per second, pressure in kilopascals, power in
		// horsepower and temperature in Celsius; units not given a factor are returned unchanged.
		float newValue = value;
		switch (unit) {
		case TEMP_C:
		case PRESSURE_KPA:
		case POWER_HP:
		case RPM:
		case PERCENT:
		// default sits with the pass-through cases, so a unit without its own case, such as
		// ENERGY_KJ, is returned unchanged.
		default:
			break;
		case FLOWRATE_GRAMS_SEC:
			break;
		case TEMP_F:
			// 100 °C gives 100 × 9 / 5 + 32 = 212.
			newValue = (newValue * 9 / 5 + 32);
			break;
		case SPEED_KMH:
			// 25 m/s gives 25 × 3600 / 1000 = 90 km/h.
			newValue = value * 3600 / 1000;
			break;
		case SPEED_MPH:
			// 25 m/s gives 90 × 0.6214, about 55.9 mph.
			newValue = value * 3600 * 0.6214f / 1000;
			break;
		case PRESSURE_PSI:
			// 100 kPa gives about 14.5 psi; the trailing * 10 / 10 cancels out apart from float
			// rounding.
			newValue = value / 6.8947f * 10 / 10;
			break;
		case PRESSURE_BAR:
			// 100 kPa gives 1 bar.
			newValue = value / 100f;
			break;
		case POWER_CV:
			newValue = value * 1.0139f;
			break;
		case POWER_KW:
			newValue = value * 0.7457f;
			break;
		}
		return newValue;
	}
	
	/**
	 * drawStrokeScale.
	 * 
	 * @param perc
	 *            to draw
	 * @param maxPerc
	 *            maximum percentage
	 * @param x
	 *            gauge x ratio
	 * @param y
	 *            gauge y ratio
	 * @param size
	 *            of the gauge
	 */
	private void drawStrokeScale(int perc, int maxPerc, float x, float y,
			int size) {
		// Draws a vertical column of horizontal ticks numbered 18..60 from the bottom, with the
		// same two passes as drawFillScale: up to the value at the current alpha, the rest after
		// applyAlpha(70). Ticks 0..17 are never drawn, so the lowest 30% of the column stays
		// empty.
		int maxScale = 60;
		int minScale = 18;
		paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1],
				valueColor[2]));
		orientation = 0;

		// A narrow strip starting 0.1 of the width left of x. Its width grows with size: with size
		// 3 it is 0.112 of the width, with size 10 it is 0.124. With sizes above 2 the top rises
		// above y.
		tickArea.set((x - 0.1f) * width, y * height + (1 - size / 2f)
				/ 10f * 0.88f * height, (x + 0.012f) * width
				- 0.012f * width * ((3 - size / 1f) / 7f), (y + 0.88f)
				* height);

		// perc 50 gives 50 × 60 / 100 = 30. Any percentage under 30 gives under 18, which the
		// clamp raises to 18.
		int actualPoint = perc * maxScale / maxPerc;

		if (actualPoint < minScale) {
			actualPoint = minScale;
		}
		if (actualPoint > maxScale) {
			actualPoint = maxScale;
		}

		for (int ix = minScale; ix <= actualPoint; ix++) {
			// Tick ix sits ix / 60 of the strip's height above the bottom, with a thickness of
			// 0.011 of that height, so tick 60 reaches the top.
			RectF tickRect = new RectF(tickArea.left, tickArea.bottom - ix
					* tickArea.height() / maxScale - 0.011f * tickArea.height(),
					tickArea.right, tickArea.bottom - ix * tickArea.height()
							/ maxScale);

			// Every sixth tick (60 / 10) is widened 5% on each side and rounded as a major mark.
			if (ix % (maxScale / 10) == 0) {
				tickRect.set(tickRect.left - 0.05f * tickRect.width(),
						tickRect.top, tickRect.right + 0.05f * tickRect.width(),
						tickRect.bottom);
				canvas.drawRoundRect(tickRect, 5, 5, paint);
			} else {
				canvas.drawRect(tickRect, paint);
			}
		}

		applyAlpha(70);

		for (int ix = actualPoint; ix <= maxScale; ix++) {
			RectF tickRect = new RectF(tickArea.left, tickArea.bottom - ix
					* tickArea.height() / maxScale - 0.011f * tickArea.height(),
					tickArea.right, tickArea.bottom - ix * tickArea.height()
							/ maxScale);

			if (ix % (maxScale / 10) == 0) {
				tickRect.set(tickRect.left - 0.05f * tickRect.width(),
						tickRect.top, tickRect.right + 0.05f * tickRect.width(),
						tickRect.bottom);
				canvas.drawRoundRect(tickRect, 5, 5, paint);
			} else {
				canvas.drawRect(tickRect, paint);
			}
		}
	}

	/**
	 * Draw a graduation scale in arc styles.
	 * 
	 * @param perc
	 *            perc of graduation to draw
	 * @param maxPerc
	 *            maximum number of % in scale
	 * @param x
	 *            ratio for gauge center
	 * @param y
	 *            ratio for gauge center
	 * @param size
	 *            of the gauge
	 */
	private void drawArcScale(int perc, int maxPerc, float x, float y, int size) {
		// Draws the scale as one short arc per percent along a fixed arc, first the covered part
		// at the current alpha, then the rest after applyAlpha(70).
		int minScale = 0;
		// The arc's horizontal and vertical extents grow with size: size 5 gives 0.65 and 0.415 as
		// ratios of the width and height.
		float baseLenght = 0.35f + 0.06f * size;
		float baseHeight = 0.3f + 0.023f * size;
		// Like drawFillScale, getReady picks linear spacing from 0 or quadratic spacing starting
		// at 20, and writes the shared orientation field.
		if (getReady()) {
			orientation = 0;
			minScale = 0;
		} else {
			orientation = 1;
			minScale = 20;
		}
		paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1],
				valueColor[2]));

		// The oval runs from 0.05 to 1.3 of those extents beyond x and y, so the arc is not
		// centred on (x, y) but lies below and to the right of it.
		arcRect.set((x + baseLenght * 0.05f) * width, (y + baseHeight * 0.05f)
				* height, (x + baseLenght * 1.3f) * width, (y + baseHeight
				* 1.3f)
				* height);

		// Only raised to minScale. moveTo has already capped perc at 100, and the second loop
		// starts from this value.
		int actualPerc = perc;

		if (actualPerc < minScale) {
			actualPerc = minScale;
		}

		for (int ix = minScale; ix <= actualPerc; ix++) {
			if (ix % 10 == 0) {
				// Segments on multiples of ten are thicker. The second term makes each stroke
				// thicker as ix grows; with maxPerc 100 it equals 0.0014 × size / 10 × ix, the
				// same as the term in the second loop.
				paint.setStrokeWidth((0.07f * baseLenght + 0.0014f
						* ((size / 10.0f)) * ix / maxPerc * maxPerc)
						* height);
			} else {
				paint.setStrokeWidth((0.05f * baseLenght + 0.0014f
						* ((size / 10.0f)) * ix / maxPerc * maxPerc)
						* height);
			}
			float sectStartAngle;
			float sectEndAngle;
			// Segment ix covers a slice of the angles from −175° to −60°. Canvas angles run
			// clockwise from 3 o'clock, so this is from just above 9 o'clock over the top to 1
			// o'clock. In the quadratic case ix 50 of 100 starts at −175 + 115 × 0.25 = −146.25°,
			// so the segments widen toward the end of the arc.
			if (orientation == 0) {
				sectStartAngle = -175 + (-60f - (-175f)) / maxPerc * ix;
				sectEndAngle = -175 + (-60f - (-175f)) / maxPerc * (ix + 1);
			} else {
				sectStartAngle = -175 + (-60f - (-175f)) / (maxPerc * maxPerc)
						* ix * ix;
				sectEndAngle = -175 + (-60f - (-175f))
						/ (maxPerc * maxPerc) * (ix + 1) * (ix + 1);
			}
			// Subtracting 0.3° leaves a small gap between neighbouring segments.
			canvas.drawArc(arcRect, sectStartAngle, (sectEndAngle - sectStartAngle) - 0.3f, false, paint);
		}

		applyAlpha(70);
		// Same segments from the value to maxPerc. The tick at the value itself is drawn in both
		// loops.
		for (int ix = actualPerc; ix <= maxPerc; ix++) {
			if (ix % 10 == 0) {
				paint.setStrokeWidth((0.07f * baseLenght + 0.0014f
						* ((size / 10.0f)) * ix / maxPerc * 100) * height);
			} else {
				paint.setStrokeWidth((0.05f * baseLenght + 0.0014f
						* ((size / 10.0f)) * ix / maxPerc * 100) * height);
			}
			float sectStartAngle;
			float sectEndAngle;
			if (orientation == 0) {
				sectStartAngle = -175 + (-60f - (-175f)) / maxPerc * ix;
				sectEndAngle = -175 + (-60f - (-175f)) / maxPerc * (ix + 1);
			} else {
				sectStartAngle = -175 + (-60f - (-175f)) / (maxPerc * maxPerc)
						* ix * ix;
				sectEndAngle = -175 + (-60f - (-175f))
						/ (maxPerc * maxPerc) * (ix + 1) * (ix + 1);
			}
			canvas.drawArc(arcRect, sectStartAngle,
					(sectEndAngle - sectStartAngle) - 0.3f, false, paint);
		}
	}

	/**
	 * initPaths.
	 */
	private void initPaths() {
		// Step candidates and scratch objects shared by the dial methods. They are made once here
		// and reused by each dial draw; cornerEffect rounds the needle's corners with radius 5.
		stepValues = new int[] { 1, 2, 5, 10, 20, 25, 30, 50, 60, 100, 150 };
		stepAdjusted = new int[stepValues.length];
		arcBounds = new RectF();
		arrowPath = new Path();
		cornerEffect = new CornerPathEffect(5);
	}

	/**
	 * initRects.
	 */
	private void initRects() {
		tickArea = new RectF();
		barRect = new RectF();
	}

	/**
	 * initArcRect.
	 */
	private void initArcRect() {
		arcRect = new RectF();
	}

	/**
	 * draw the gauge.
	 * 
	 * @param xPos
	 *            position in gauge width ratio
	 * @param yPos
	 *            position in gauge height ratio
	 * @param size
	 *            for value displayed
	 */
	@Override
	public void moveTo(float xPos, float yPos, int size) {
		int perc = 0;
		super.moveTo(xPos, yPos, size);

		// The tick looks (0, 1 and 3) need a percentage. The dial works with the converted value
		// directly, so perc stays 0 for it.
		if (style == styleStroke || style == styleFill || style == 3) {
			// Percentage of the converted value against the scale maximum, clamped to 0..100. A
			// zero scaleMaximum gives NaN or infinity, which the int cast turns into 0 or an
			// extreme int that the clamp then bounds.
			perc = (int) ((convertValue(rawValue) / scaleMaximum) * 100f);
			if (perc > 100)
				perc = 100;
			if (perc < 0)
				perc = 0;
		}

		switch (style) {
		case styleStroke:
			paint.setStyle(Paint.Style.STROKE);
			drawArcScale(perc, 100, xPos, yPos, size);
			break;
		case styleFill:
			paint.setStyle(Paint.Style.FILL);
			drawFillScale(perc, 100, xPos, yPos, size);
			break;
		case 2: { // dial style
			
			// angleDegrees packs two angles as start + 360 × (sweep − 1). For 96975, sweepAngle = 269 +
			// 1 = 270 and startAngle = 96975 − 96840 = 135, so the dial starts at 135° and sweeps
			// 270°. For non-negative input startAngle stays in 0..359.
			sweepAngle = (angleDegrees / 360) + 1;
			startAngle = angleDegrees - (sweepAngle - 1) * 360;
			// Narrow dials place their text by the middle angle of the sweep, in 45° zones that
			// start at 22°. The second range in zones 2 and 3 catches middles past 360°, which
			// occur because the start can reach 359° and half a sweep under 200° can reach 99°.
			// Example: start 135°, sweep 90° gives 180°, so zone 5. A middle of 22° or less
			// matches no branch, and zone and the offsets keep their previous values.
			if (sweepAngle < 200) {
				int actualValuePos = startAngle + sweepAngle / 2;
				if ((actualValuePos > 22 && actualValuePos <= 67)
						|| (actualValuePos > 382 && actualValuePos <= 427)) {
					zone = 2;
					offsetX = -0.015000002f;
					offsetY = -0.010f;
					scaledOffsetX = 0.0f;
					scaledOffsetY = -0.005f;
				} else if ((actualValuePos > 67 && actualValuePos <= 112)
						|| (actualValuePos > 427 && actualValuePos <= 472)) {
					zone = 3;
					offsetX = -0.045f;
					offsetY = -0.010f;
					scaledOffsetX = -0.012f;
					scaledOffsetY = -0.005f;
				} else if (actualValuePos > 112 && actualValuePos <= 157) {
					zone = 4;
					offsetX = -0.075f;
					offsetY = -0.010f;
					scaledOffsetX = -0.015f;
					scaledOffsetY = -0.005f;
				} else if (actualValuePos > 157 && actualValuePos <= 202) {
					zone = 5;
					offsetX = -0.075f;
					offsetY = -0.080f;
					scaledOffsetX = -0.015f;
					scaledOffsetY = -0.013f;
				} else if (actualValuePos > 202 && actualValuePos <= 247) {
					zone = 6;
					offsetX = -0.070f;
					offsetY = -0.100f;
					scaledOffsetX = -0.015f;
					scaledOffsetY = -0.025f;
				} else if (actualValuePos > 247 && actualValuePos <= 292) {
					zone = 7;
					offsetX = -0.045f;
					offsetY = -0.100f;
					scaledOffsetX = -0.008f;
					scaledOffsetY = -0.025f;
				} else if (actualValuePos > 292 && actualValuePos <= 337) {
					zone = 8;
					offsetX = -0.025000002f;
					offsetY = -0.100f;
					scaledOffsetX = -0.005f;
					scaledOffsetY = -0.025f;
				} else if (actualValuePos > 337 && actualValuePos <= 382) {
					zone = 1;
					offsetX = -0.015000002f;
					offsetY = -0.050f;
					scaledOffsetX = 0.0f;
					scaledOffsetY = -0.015f;
				}
			} else {
				// Sweeps of 200° or more always use this one set of offsets.
				zone = 0;
				offsetX = -0.045f;
				offsetY = -0.060f;
				scaledOffsetX = -0.008f;
				scaledOffsetY = -0.013f;
			}

			float currentVal = convertValue(rawValue);			
			// Growth is stored in the field, so later frames start from the raised maximum.
			if (autoScale && scaleMaximum < currentVal)
				scaleMaximum = currentVal;
			// limit scale maximum to range
			if (scaleMaximum < minValue)
				scaleMaximum = minValue;
			if (scaleMaximum > maxValue)
				scaleMaximum = maxValue;
			// determine best scale
			String selectedUnit = unitLabel;
			// RPM always gets a multiplier: a maximum of 6000 gives ×100, so the dial reads 0..60.
			// From 8000 upward it shows ×1000.
			if (unit == Unit.RPM) {
				if (scaleMaximum < 8000)
					scaleFactor = 100;
				else
					scaleFactor = 1000;
				selectedUnit = "x" + (int) scaleFactor;

			} else if (scaleMaximum >= 0 && scaleMaximum < 5) {
				selectedUnit = "/10";
				scaleFactor = 0.1f;
			} else if (scaleMaximum >= 5 && scaleMaximum < 300) {
				scaleFactor = 1;
			} else if (scaleMaximum >= 300 && scaleMaximum < 3 * 1000) {
				selectedUnit = "x10";
				scaleFactor = 10;
			} else if (scaleMaximum >= 3 * 1000
					&& scaleMaximum < 30 * 1000) {
				selectedUnit = "x100";
				scaleFactor = 100;
			} else if (scaleMaximum >= 30 * 1000
					&& scaleMaximum < 300 * 1000) {
				selectedUnit = "x1000";
				scaleFactor = 1000;
			} else if (scaleMaximum >= 300 * 1000
					&& scaleMaximum < 3 * 1000 * 1000) {
				selectedUnit = "x10K";
				scaleFactor = 10 * 1000;
			} else { // Max scale
				currentVal = 0;
				scaleFactor = 1;
				selectedUnit = "NA";
			}

			// Positions are ratios, so they are turned into pixels here. The end angle is passed
			// as start plus sweep, and the value and maximum stay in converted units; the dial
			// methods divide by scaleFactor themselves.
			if (layoutVariant == 0)
				drawDial(size, 0, xPos * width, yPos * height, currentVal,
						0f, scaleMaximum, warningPercent, startAngle, startAngle
								+ sweepAngle, scaleFactor, text, selectedUnit,
						warningAlpha);
			else
				drawDialVariant(size, 0, xPos * width, yPos * height,
						currentVal, 0f, scaleMaximum, warningPercent,
						startAngle, startAngle + sweepAngle, scaleFactor, text,
						selectedUnit, warningAlpha);
		}

			break;
		case 3:
			paint.setStyle(Paint.Style.FILL);
			drawStrokeScale(perc, 100, xPos, yPos, size);
			break;
		default:
			break;
		}
		// Returns the shared paint to opaque fill, so whatever is drawn next does not inherit a
		// dimmed alpha or stroke style.
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Set the value to be draw.
	 * 
	 * @param value
	 *            is the value to be displayed and used as a base for gauge
	 * @param warningAlpha
	 *            alpha used when the value exceeds the warning level
	 * @param angle
	 *            start angle plus 360 for each degree of sweep beyond the first
	 * @param autoScale
	 *            whether the scale maximum grows with the value
	 * @param maxValue
	 *            maximum possible value for the gauge
	 * @param warningPercent
	 *            percentage of the maximum that starts the warning zone
	 */
	public void setValue(float value, int warningAlpha, int angle, boolean autoScale, float maxValue, int warningPercent) {
		// Only stores state; nothing is drawn until the next moveTo.
		rawValue = value;
		this.warningAlpha = warningAlpha;
		angleDegrees = angle;
		this.autoScale = autoScale;
		// The maxValue parameter shadows the field: it becomes scaleMaximum and leaves setUnit's
		// clamp range untouched. A later setUnit replaces scaleMaximum again, so call setUnit
		// before setValue.
		if (!autoScale) scaleMaximum = maxValue;
		this.warningPercent = warningPercent;
	}

	/**
	 * set the layout look of the gauge.
	 * 
	 * @param variant
	 *            layout to use
	 */
	public void setLayoutVariant(int variant) {
		// Takes effect on the next moveTo in the dial look.
		layoutVariant = variant;
	}

	/**
	 * drawDial.
	 * 
	 * @param size
	 *            of the gauge to draw
	 * @param screenSize
	 *            unused
	 * @param xPos
	 *            x position of the dial center
	 * @param yPos
	 *            y position of the dial center
	 * @param value
	 *            to draw
	 * @param startValue
	 *            lowest value of the scale
	 * @param maxVal
	 *            maximum value for drawing
	 * @param maxPerc
	 *            percentage of the maximum that starts the warning zone
	 * @param startAngle
	 *            angle for the start position
	 * @param endAngleDegree360
	 *            angle for the end position
	 * @param scaleFactor
	 *            divisor applied to values shown on the dial
	 * @param label
	 *            label of the gauge
	 * @param unitText
	 *            unit label
	 * @param warningAlpha
	 *            alpha used when the value exceeds the warning level
	 */
	public void drawDial(int size, int screenSize, float xPos, float yPos,
			float value, float startValue, float maxVal, float maxPerc,
			float startAngle, float endAngleDegree360, float scaleFactor, String label, String unitText, int warningAlpha) {

		// Value relative to the warning threshold: with maxVal 200 and maxPerc 80 the threshold is
		// 160, so a value of 176 gives 1.1. Above 1 the centre, arc and needle use warningAlpha.
		float warningRatio = (value) / ((maxVal * maxPerc / 100f));
		// The start is raised to 0 and the end to 90, so a dial never starts before 0° or ends
		// before 90°.
		if (startAngle < 0) {
			startAngle = 0;
		}
		if (endAngleDegree360 < 90) {
			endAngleDegree360 = 90;
		}
		// Writes the inherited width field, so the change stays for later draws.
		if (width <= 0) {
			width = 1; // avoid division by zero
		}
		// Base length for all dial geometry; radii below are fractions of size1 / 30. Size 7 gives
		// (7 + 3) × 0.07 = 0.7 of the width.
		float size1 = (size + 3) * 0.07f * width;
		int Rangeangle = (int) (endAngleDegree360 - startAngle);	
		// Values from here on are in dial units, that is divided by scaleFactor, so they match the
		// printed numbers.
		float minIdx = startValue / scaleFactor;
		float maxVal1 = maxVal / scaleFactor;
		float actVal = value / scaleFactor;
		
		// clipping to bounds
		if (actVal > maxVal1) {
			actVal = maxVal1;
		}
		if (actVal < minIdx) {
			actVal = minIdx;
		}

		int totalStepsNumber = -1;
		float actualScaleMax = maxVal1;
		int numberOfScaleEntries = 12; // used when no step fits the dial

		// For each step, round the maximum up to a multiple of that step. Example: 130 with step
		// 20 gives 130 / 20 = 6.5, which rounds up to 7 × 20 = 140. An exact multiple keeps the
		// maximum as is.
		for (int ix = 0; ix < stepValues.length; ix++) {
			if (((int) (maxVal1 / stepValues[ix])) != (maxVal1 / stepValues[ix])) {
				float calc = (int) Math.ceil(maxVal1 / stepValues[ix]);
				stepAdjusted[ix] = (int) (calc
						* stepValues[ix]);
			} else {
				// is a even Step
				stepAdjusted[ix] = (int) maxVal1;
			}
		}

		// Takes the smallest step that gives at most one label per 25° of sweep. For 130 on a 270°
		// dial the limit is 10 labels: step 10 needs 13, step 20 needs 7, so the scale becomes
		// 0..140 in 7 steps. If no step fits, the maximum stays unrounded with 12 divisions.
		for (int ix = 0; ix < stepValues.length; ix++) {
			totalStepsNumber = (stepAdjusted[ix] / stepValues[ix]);
			if (totalStepsNumber <= (Rangeangle / 25)) {

				actualScaleMax = stepAdjusted[ix];
				numberOfScaleEntries = totalStepsNumber;
				break;
			}
		}

		// Labels are cast to int, so divisions that are not whole numbers print truncated.
		int[] scaleValue = new int[numberOfScaleEntries + 1];
		for (int ix = 0; ix <= numberOfScaleEntries; ix++) {
			scaleValue[ix] = (int)(actualScaleMax / (numberOfScaleEntries) * (ix));
		}
		
		// major ticks
		paint.setColor(Color.rgb(valueColor[0], valueColor[1], valueColor[2]));
		paint.setStrokeWidth(0.013f * size1);
		canvas.save();
		canvas.rotate((startAngle), xPos, yPos);

		applyAlpha(255);
		// One line per label position, numberOfScaleEntries + 1 in all. The canvas turns by one
		// step after each line, between radii 8/30 and 9.8/30 of size1.
		for (int ix = 0; ix <= numberOfScaleEntries; ix++) {
			canvas.drawLine((8f * size1 / 30) + xPos, yPos, xPos
					+ (9.8f * size1 / 30), yPos, paint);
			canvas.rotate((endAngleDegree360 - startAngle)
					/ (numberOfScaleEntries), xPos, yPos);
		}
		canvas.restore();

		// scaleValue[1] is the step between labels. Steps of 1, 5, 25 or 50 get five subdivisions;
		// any other step gets ten, with a longer tick at the half.
		if (scaleValue[1] == 1 || scaleValue[1] == 5 || scaleValue[1] == 25 || scaleValue[1] == 50) {
			paint.setColor(Color.rgb(valueColor[0], valueColor[1], valueColor[2]));
			applyAlpha(180);
			int secondCircleEntries = numberOfScaleEntries * 5;
			paint.setStrokeWidth(0.007f * size1);
			canvas.save();
			canvas.rotate((startAngle), xPos, yPos);
			for (int ix = 0; ix <= secondCircleEntries; ix++) {
				if (ix % 5 != 0) {
					canvas.drawLine((8f * size1 / 30) + xPos, yPos, xPos
							+ (8.8f * size1 / 30), yPos, paint);
				}
				canvas.rotate((endAngleDegree360 - startAngle)
						/ (secondCircleEntries), xPos, yPos);
			}
			canvas.restore();
		} else {
			paint.setColor(Color.rgb(valueColor[0], valueColor[1], valueColor[2]));
			applyAlpha(180);
			// Example: a step of 20 gives ten subdivisions, so there is a minor tick every 2 units
			// and a longer one at each 10. Positions on multiples of ten are skipped because the
			// major ticks cover them.
			int thirdCircleEntries = numberOfScaleEntries * 10;
			canvas.save();
			canvas.rotate((startAngle), xPos, yPos);
			for (int ix = 0; ix <= thirdCircleEntries; ix++) {
				if (ix % 10 != 0) {
					if (ix % 5 != 0) {
						paint.setStrokeWidth(0.004f * size1);
						canvas.drawLine((8f * size1 / 30) + xPos, yPos, xPos
								+ (8.8f * size1 / 30), yPos, paint);
					} else {
						paint.setStrokeWidth(0.007f * size1);
						canvas.drawLine((8f * size1 / 30) + xPos, yPos, xPos
								+ (9.3f * size1 / 30), yPos, paint);
					}
				}
				canvas.rotate((endAngleDegree360 - startAngle)
						/ (thirdCircleEntries), xPos, yPos);
			}
			canvas.restore();
		}

		paint.setColor(Color.argb(alpha, baseColor[0], baseColor[1],
				baseColor[2]));
		paint.setTextSize(0.08f * size1);
		paint.setTextScaleX(0.8f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.save();
		canvas.rotate(startAngle, xPos, yPos);
		// Each label is turned about the centre to its angle, then turned back by the full angle
		// about its own anchor at radius 6.5/30. This leaves the anchor on the dial while the text
		// stays upright.
		for (int ix = 0; ix <= numberOfScaleEntries; ix++) {
			// On a dial sweeping more than 340° the last label would land almost on the zero
			// label, so it is dropped.
			if (ix == numberOfScaleEntries && Rangeangle > 340)
				continue;
			canvas.save();
			canvas.rotate((ix ) * (endAngleDegree360 - startAngle)
					/ (numberOfScaleEntries), xPos, yPos);
			canvas.rotate((-(ix ) * (endAngleDegree360 - startAngle)
					/ (numberOfScaleEntries)) - startAngle, xPos
					+ (6.5f * size1 / 30), yPos);
			canvas.translate(-0.005f * size1, 0.03f * size1);
			TextDrawHelper.drawScaledText(String.valueOf(scaleValue[ix]), xPos
					+ (6.5f * size1 / 30), yPos, paint, canvas);
			canvas.restore();
		}
		canvas.restore();

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1],
				valueColor[2]));

		// Draw center circle
		if (maxPerc < 100) {
			if (warningRatio > 1f) {
				applyAlpha(warningAlpha);
			} else if ((100f * actVal / maxVal1) < (maxPerc - 10)) {
				applyAlpha(70);
			} else if ((100f * actVal / actualScaleMax) > (maxPerc)) {
				applyAlpha(255);
			} else {
				applyAlpha(70 + (int) (((((actVal) - ((maxPerc - 10) / 100f)
						* maxVal1)) * 255) / (0.2f * maxVal1)));
			}
		} else {
			applyAlpha(70);
		}

		paint.setStyle(Paint.Style.FILL);

		// Three evenly spaced stops end in colour 0, which is fully transparent, so the dot fades
		// out over the outer half of its radius.
		int[] rgb = { Color.rgb(valueColor[0], valueColor[1], valueColor[2]),
				Color.rgb(valueColor[0], valueColor[1], valueColor[2]), 0 };
		Shader s = new RadialGradient(xPos, yPos,
				1.6f * size1 / 30,rgb, null, Shader.TileMode.MIRROR);
		paint.setShader(s);

		canvas.drawCircle(xPos, yPos, 1.6f * size1 / 30,
				paint);

		paint.setShader(null);

		paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1],
				valueColor[2]));
		paint.setTextSize(0.06f * size1);
		paint.setTextScaleX(0.8f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.save();
		// The same turn-and-turn-back trick places the label and, one line lower, the unit text
		// 0.1 × size1 from the centre toward the middle of the sweep, upright.
		canvas.rotate((Rangeangle / 2 + startAngle), xPos, yPos);
		canvas.rotate(-(Rangeangle / 2 + startAngle), xPos
				+ (0.1f * size1), yPos);
		canvas.translate(0f, -0.01f * size1);
		TextDrawHelper.drawScaledText(label, xPos
				+ (0.1f * size1), yPos, paint, canvas);
		TextDrawHelper.drawScaledText(unitText, xPos
				+ (0.1f * size1), yPos + (0.05f * size1), paint, canvas);
		canvas.restore();
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1],
				valueColor[2]));
		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(0.012f * size1);
		canvas.save();
		canvas.rotate((startAngle), xPos, yPos);
		
		// Number of whole steps the value covers: 75 on a 0..120 scale with 6 steps gives 3.75, so
		// three arc pieces are drawn and the partial fourth is left out.
		int maxStepWithoutRed = (int) (numberOfScaleEntries * (actVal)
				/ (actualScaleMax));
		float drawStartAngle = startAngle;
		for (int ix = 0; ix < maxStepWithoutRed; ix++) {
			if (maxPerc < 100f) {
				if ((100f * actVal / maxVal1) > maxPerc) {
					applyAlpha(warningAlpha);
				} else if (warningRatio < 0.9f) {
					applyAlpha(70);
				} else if (warningRatio > 1f) {
					
					applyAlpha(255);
				} else {
					// Linear ramp between warningRatio 0.9 and 1.0: 1849.9995 × 0.1 ≈ 185, so alpha runs
					// from 70 at 0.9 to about 255 at 1.0.
					applyAlpha((int) (1849.9995f * warningRatio + (70f - 0.9f * 1849.9995f)));
				}
			} else {

				applyAlpha(70);
			}

			// A square 0.01 × size1 inside radius size1 / 3, centred on the dial, holding the
			// value arc.
			arcBounds.set(xPos - size1 / 3 + 0.02f * size1 / 2 , yPos
					- size1 / 3 + 0.02f * size1 / 2 , xPos
					+ size1 / 3 - 0.02f * size1 / 2, yPos + size1 / 3
					- 0.02f * size1 / 2);
			// Each piece starts 15% into its step and spans 70% of it, which leaves gaps between
			// pieces; the canvas then turns by one step.
			canvas.drawArc(arcBounds, 0.15f * (endAngleDegree360 - startAngle)
					/ (numberOfScaleEntries), 0.7f * (endAngleDegree360 - startAngle)
					/ (numberOfScaleEntries), false, paint);

			canvas.rotate((endAngleDegree360 - startAngle) / (numberOfScaleEntries),
					xPos, yPos);
				drawStartAngle = (drawStartAngle + (endAngleDegree360 - startAngle)
							/ (numberOfScaleEntries));
		}
		canvas.restore();
		paint.setColor(Color.argb(alpha, baseColor[0], baseColor[1],
				baseColor[2]));
		paint.setStyle(Paint.Style.FILL);
				canvas.save();
				// The needle angle uses the rounded scale maximum, so it lines up with the printed
				// labels: 130 on a 0..140 scale with a 270° sweep points 250.7° past the start.
				canvas.rotate((endAngleDegree360 - startAngle) * actVal / actualScaleMax + startAngle, xPos,
						yPos);

				arrowPath.reset();
				// A tapered needle from radius 2/30 to 9.7/30 of size1, 0.015 × size1 to each side
				// at the base and 0.004 at the tip; the corner effect then rounds its corners.
				arrowPath.moveTo(2f * size1 / 30 + xPos,
						yPos - size1 * 0.015f);
				arrowPath.lineTo(9.7f * size1 / 30 + xPos,
						yPos - size1 * 0.004f);
				arrowPath.lineTo(9.7f * size1 / 30 + xPos,
						yPos + size1 * 0.004f);
				arrowPath.lineTo(2f * size1 / 30 + xPos,
						yPos + size1 * 0.015f);
				arrowPath.close();
				if (warningRatio > 1f) {
					applyAlpha(warningAlpha);
				} else {
					applyAlpha(255);
				}

				paint.setPathEffect(cornerEffect);

				// create a gradient
				int[] rgbCont = { 0,
						Color.argb(alpha, highlightColor[0], highlightColor[1],
								highlightColor[2]),
						Color.argb(alpha, highlightColor[0], highlightColor[1],
								highlightColor[2])};
				float scalePercent = 2f * size1 / 30;
				float scalePercent1 = 9.7f * size1 / 30;
				Shader shader1 = new LinearGradient(scalePercent + xPos, yPos,
						xPos + scalePercent1, yPos, rgbCont, null,
						Shader.TileMode.MIRROR);
				paint.setShader(shader1);

				canvas.drawPath(arrowPath, paint);

				paint.setShader(null);
				paint.setPathEffect(null);
				canvas.restore();
	}

	/**
	 * set unit of measure to be used.
	 * 
	 * @param unit
	 *            to use
	 */
	public void setUnit(Unit unit) {
		this.unit = unit;
		// Each unit sets its label, a default scale maximum and the clamp range used in moveTo.
		// RPM sets only the range; its label is replaced by the multiplier text in moveTo, and
		// scaleMaximum keeps its previous value.
		switch (unit) {
		case TEMP_C:
			unitLabel = "\u00B0C";
			scaleMaximum = 120;
			minValue = 10;
			maxValue = 9999;
			break;
		case TEMP_F:
			unitLabel = "\u00B0F";
			scaleMaximum = 250;
			minValue = 10;
			maxValue = 9999;
			break;
		case PERCENT:
			unitLabel = "%";
			scaleMaximum = 100;
			minValue = 10;
			maxValue = 999;
			break;
		case SPEED_KMH:
			unitLabel = "KMH";
			scaleMaximum = 200;
			minValue = 10;
			maxValue = 999;
			break;
		case SPEED_MPH:
			unitLabel = "MPH";
			scaleMaximum = 120;
			minValue = 10;
			maxValue = 999;
			break;
		case RPM:
			minValue = 1000;
			maxValue = 1000 * 30;
			break;
		case PRESSURE_PSI:
			unitLabel = "psi";
			scaleMaximum = 25;
			minValue = 10;
			maxValue = 150 * 1000;
			break;
		case PRESSURE_KPA:
			unitLabel = "kpa";
			scaleMaximum = 120;
			minValue = 10;
			maxValue = 1000 * 1000;
			break;
		case PRESSURE_BAR:
			unitLabel = "bar";
			scaleMaximum = 1.2f;
			minValue = 0.1f;
			maxValue = 10000;
			break;
		case FLOWRATE_GRAMS_SEC:
			unitLabel = "g/s";
			scaleMaximum = 20;
			minValue = 10;
			maxValue = 1000;
			break;
		case POWER_HP:
			unitLabel = "hp";
			scaleMaximum = 50;
			minValue = 10;
			maxValue = 2000;
			break;
		case POWER_CV:
			unitLabel = "cv";
			scaleMaximum = 50;
			minValue = 10;
			maxValue = 2000;
			break;
		case POWER_KW:
			unitLabel = "kw";
			scaleMaximum = 35;
			minValue = 10;
			maxValue = 2000;
			break;
		case ENERGY_KJ:
			unitLabel = "KJ";
			scaleMaximum = 2000;
			minValue = 1000;
			maxValue = 40000;
			break;
		default:
			minValue = 10;
			maxValue = 999;
			scaleMaximum = 100;
			break;
		}
	}

	/**
	 * reset unit to the default percent scale.
	 */
	public void resetUnit() {
		setUnit(Unit.PERCENT);
	}

	/**
	 * drawDialVariant.
	 * 
	 * @param size
	 *            of the gauge to draw
	 * @param screenSize
	 *            unused
	 * @param xPos
	 *            x position of the dial center
	 * @param yPos
	 *            y position of the dial center
	 * @param value
	 *            to draw
	 * @param startValue
	 *            lowest value of the scale
	 * @param maxVal
	 *            maximum value for drawing
	 * @param maxPerc
	 *            percentage of the maximum that starts the warning zone
	 * @param startAngle
	 *            angle for the start position
	 * @param endAngleDegree360
	 *            angle for the end position
	 * @param scaleFactor
	 *            divisor applied to values shown on the dial
	 * @param label
	 *            label of the gauge
	 * @param unitText
	 *            unit label
	 * @param warningAlpha
	 *            alpha used when the value exceeds the warning level
	 */
	public void drawDialVariant(int size, int screenSize, float xPos, float yPos,
								float value, float startValue, float maxVal, float maxPerc,
								float startAngle, float endAngleDegree360, float scaleFactor,
								String label, String unitText, int warningAlpha) {

		// Same inputs and clamps as drawDial. This variant draws a ring of segments instead of
		// ticks and a value arc, shows the numeric value on wide dials, and uses at most one label
		// per 24°.
		float warningRatio = (value) / ((maxVal * maxPerc / 100f));

		if (startAngle < 0) {
			startAngle = 0;
		}
		if (endAngleDegree360 < 90) {
			endAngleDegree360 = 90;
		}
		if (width <= 0) {
			width = 1; // avoid division by zero
		}
		float size1 = (size + 3) * 0.07f * width;
		int Rangeangle = (int) (endAngleDegree360 - startAngle);
		float minIdx = startValue / scaleFactor;
		float maxVal1 = maxVal / scaleFactor;
		float actVal = value / scaleFactor;

		// clipping to bounds
		if(actVal > maxVal1) {
			actVal = maxVal1;
		}
		if(actVal < minIdx) {
			actVal = minIdx;
		}

		int totalStepsNumber = -1;
		int actualScaleMax;
		int numberOfScaleEntries = 12; // used when no step fits the dial

		for (int ix = 0; ix < stepValues.length; ix++) {
			if (((int) (maxVal1 / stepValues[ix])) != (maxVal1 / stepValues[ix])) {
				float calc = (int)Math.ceil(maxVal1 / stepValues[ix]);
				stepAdjusted[ix] = (int)(calc
						* stepValues[ix]);
			} else {
				// is a even Step
				stepAdjusted[ix] = (int) maxVal1;
			}
		}

		for (int ix = 0; ix < stepValues.length; ix++) {
			totalStepsNumber = (stepAdjusted[ix] / stepValues[ix]);
			// The limit here is one label per 24°, so a 240° sweep allows 10 labels, where
			// drawDial would allow 9.
			if (totalStepsNumber <= (Rangeangle / 24)) {

				actualScaleMax = stepAdjusted[ix];
				numberOfScaleEntries = totalStepsNumber;
				// Unlike drawDial, the rounded maximum replaces maxVal1, so the lit count, the
				// labels and the needle below all use it. If no step fits, maxVal1 stays as is
				// with 12 divisions.
				maxVal1 = (actualScaleMax);
				break;
			}
		}

		int[] scaleValue = new int[numberOfScaleEntries + 1];
		for (int ix = 0; ix <= numberOfScaleEntries; ix++) {
			scaleValue[ix] = (int)(maxVal1 / (numberOfScaleEntries) * (ix));
		}

		// The ring has five segments per label step.
		int numberOfCircleEntries = numberOfScaleEntries * 5;

		// segmented ring
		paint.setColor(Color.rgb(valueColor[0], valueColor[1], valueColor[2]));
		applyAlpha(255);

		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(0.07f * size1);
		canvas.save();
		canvas.rotate((startAngle), xPos, yPos);

		int colorFirstSeg = 0;
		int colorSecondSeg = 0;
		int colorThridSeg = 0;
		int colorFourthSeg = 0;
		int colorFifthSeg = 0;
		int colorSixthSeg = 0;
		int colorSeventhSeg = 0;
		int colorEightSeg = 0;
		int colorNinethSeg = 0;
		int colorTenthSeg = 0;
		int colorEleventhSeg = 0;
		int colorTwelfthSeg = 0;
		int colorThirteenthSeg = 0;

		int dimcolor = Color.rgb(dimColor[0], dimColor[1],
				dimColor[2]);
		if (getEnabled()) {
			colorFirstSeg = dimcolor;
		} else {
			colorFirstSeg = Color.rgb(accentColor[0], accentColor[1], accentColor[2]);
		}

		int alphaSeg = 85;
		colorFirstSeg = Color.argb(255, valueColor[0], valueColor[1],
				valueColor[2]);

		colorSecondSeg = Color.argb(alphaSeg, valueColor[0], valueColor[1],
				valueColor[2]);
		colorThridSeg = Color.argb(alphaSeg, valueColor[0], valueColor[1],
				valueColor[2]);
		colorFourthSeg = Color.argb(105, valueColor[0], valueColor[1],
				valueColor[2]);
		colorFifthSeg = Color.argb(115, valueColor[0], valueColor[1],
				valueColor[2]);
		colorSixthSeg = Color.argb(140, valueColor[0], valueColor[1],
				valueColor[2]);
		colorSeventhSeg = Color.argb(175, valueColor[0], valueColor[1],
				valueColor[2]);
		colorEightSeg = Color.argb(210, valueColor[0], valueColor[1],
				valueColor[2]);
		colorNinethSeg = Color.argb(255, valueColor[0], valueColor[1],
				valueColor[2]);
		colorTenthSeg = Color.argb(200, valueColor[0], valueColor[1],
				valueColor[2]);
		colorEleventhSeg = Color.argb(160, valueColor[0], valueColor[1],
				valueColor[2]);
		colorTwelfthSeg = Color.argb(105, valueColor[0], valueColor[1],
				valueColor[2]);
		colorThirteenthSeg = Color.argb(255, valueColor[0], valueColor[1],
				valueColor[2]);

		// The gradient runs along the local x axis from radius 8.2/30 to 9.9/30 of size1. The
		// canvas is turned before each segment, so the gradient always crosses the ring from its
		// inner to its outer edge.
		float scalePercent = 8.2f * size1 / 30;
		float scalePercent1 = 9.9f * size1 / 30;
		float scaleBase = 0.1f * size1 / 30;

		int[] rgb = { colorFirstSeg, colorSecondSeg, colorThridSeg,
				colorFourthSeg, colorFifthSeg, colorSixthSeg, colorSeventhSeg,
				colorEightSeg, colorNinethSeg, colorTenthSeg,
				colorEleventhSeg, colorTwelfthSeg, colorThirteenthSeg};
		Shader s = new LinearGradient(scalePercent + xPos, yPos, xPos
				+ scalePercent1, yPos + scaleBase, rgb, null, Shader.TileMode.MIRROR);
		paint.setShader(s);

		int gradient_shadow = 0;

		colorFirstSeg = Color.argb(255, valueColor[0], valueColor[1],
				valueColor[2]);

		colorSecondSeg = Color.argb(5, valueColor[0], valueColor[1],
				valueColor[2]);
		colorThridSeg = Color.argb(5, valueColor[0], valueColor[1],
				valueColor[2]);
		colorFourthSeg = Color.argb(25, valueColor[0], valueColor[1],
				valueColor[2]);
		colorFifthSeg = Color.argb(35, valueColor[0], valueColor[1],
				valueColor[2]);
		colorSixthSeg = Color.argb(40, valueColor[0], valueColor[1],
				valueColor[2]);
		colorSeventhSeg = Color.argb(75, valueColor[0], valueColor[1],
				valueColor[2]);
		colorEightSeg = Color.argb(90, valueColor[0], valueColor[1],
				valueColor[2]);
		colorNinethSeg = Color.argb(100, valueColor[0], valueColor[1],
				valueColor[2]);
		colorTenthSeg = Color.argb(90, valueColor[0], valueColor[1],
				valueColor[2]);
		colorEleventhSeg = Color.argb(75, valueColor[0], valueColor[1],
				valueColor[2]);
		colorTwelfthSeg = Color.argb(55, valueColor[0], valueColor[1],
				valueColor[2]);
		colorThirteenthSeg = Color.argb(255, valueColor[0], valueColor[1],
				valueColor[2]);

		float scalePercent2 = 8.2f * size1 / 30;
		float scalePercent3 = 9.9f * size1 / 30;
		float scaleBase2 = 0.1f * size1 / 30;

		int[] rgb2 = { colorFirstSeg, colorSecondSeg,  colorThridSeg,
				colorFourthSeg,
				colorFifthSeg, colorSixthSeg, colorSeventhSeg, colorEightSeg,
				colorNinethSeg, colorTenthSeg, colorEleventhSeg,
				colorTwelfthSeg, colorThirteenthSeg};
		Shader s2 = new LinearGradient(scalePercent2 + xPos, yPos, xPos
				+ scalePercent3,
				yPos + scaleBase2, rgb2, null, Shader.TileMode.MIRROR);

		paint.setShader(s);
		// Segments below the value use gradient s. At the first segment past it, the paint
		// switches once to s2, which has lower alpha stops, and keeps s2 for the rest of the ring.
		for (int ix = 0; ix < numberOfCircleEntries; ix++) {

			// Example: 6 label steps give 30 segments; actVal 75 of 120 gives (int)(30 × 0.625) =
			// 18 lit segments.
			if (ix < ((int) (numberOfCircleEntries * (actVal) / (maxVal1)))) {
				applyAlpha(255);
			} else if (gradient_shadow == 0) {
				paint.setShader(s2);
				gradient_shadow = 1;
				applyAlpha(255);
			}

			// Past the warning threshold every segment, lit or not, takes warningAlpha.
			if (warningRatio > 1f) {
				applyAlpha(warningAlpha);
			}
			arcBounds.set(xPos - size1 / 3 + 0.065f * size1 / 2 , yPos
					- size1 / 3 + 0.065f * size1 / 2 , xPos + size1 / 3 - 0.065f
					* size1 / 2, yPos + size1 / 3 - 0.065f * size1 / 2);

			// Each segment starts 5% into its slot and spans 80% of it, leaving a gap before the
			// next.
			canvas.drawArc(arcBounds, 0.05f * (endAngleDegree360 - startAngle)
					/ (numberOfCircleEntries), 0.8f * (endAngleDegree360 - startAngle)
					/ (numberOfCircleEntries), false, paint);

			canvas.rotate((endAngleDegree360 - startAngle)
					/ (numberOfCircleEntries), xPos, yPos);
		}

		paint.setShader(null);

		canvas.restore();

		paint.setTextSize(0.08f * size1);
		paint.setTextScaleX(0.8f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(alpha, baseColor[0], baseColor[1],
				baseColor[2]));
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.save();
		canvas.rotate((startAngle), xPos, yPos);
		for (int ix = 0; ix <= numberOfScaleEntries; ix++) {
			if(ix == numberOfScaleEntries && Rangeangle > 340) continue;
			 canvas.save();
			canvas.rotate((ix ) * (endAngleDegree360 - startAngle)
					/ (numberOfScaleEntries), xPos, yPos);
			canvas.rotate((-(ix ) * (endAngleDegree360 - startAngle)
					/ (numberOfScaleEntries)) - startAngle, xPos
					+ (6.5f * size1 / 30), yPos);
			canvas.translate(-0.005f * size1, 0.03f * size1);
			TextDrawHelper.drawScaledText(
					String.valueOf(scaleValue[ix]), xPos
							+ (6.5f * size1 / 30), yPos, paint, canvas);
			canvas.restore();
		}
		canvas.restore();

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(Color.argb(alpha, valueColor[0], valueColor[1],
				valueColor[2]));
		paint.setTextSize(0.06f * size1);
		paint.setTextScaleX(1.0f);
		paint.setTextAlign(Paint.Align.CENTER);


		// On dials of 200° or less, label and unit sit 0.04 × size1 toward the middle of the
		// sweep, upright. Wider dials centre them above the middle, leaving room below for the
		// value.
		if(endAngleDegree360 - startAngle <= 200) {
			canvas.save();
			paint.setTextSize(0.08f * size1);
			canvas.rotate((Rangeangle / 2 + startAngle), xPos, yPos);
			canvas.rotate(-(Rangeangle / 2 + startAngle), xPos
					+ (0.04f * size1), yPos);
			canvas.translate(0.0f, -0.010f * size1);

			TextDrawHelper.drawScaledText(label, xPos
					+ (0.04f * size1), yPos + (0.0f * size1), paint, canvas);
			TextDrawHelper.drawScaledText(unitText, xPos
					+ (0.04f * size1), yPos + (0.07f * size1), paint, canvas);
			canvas.restore();
		} else {
			paint.setTextSize(0.07f * size1);
			TextDrawHelper.drawScaledText(label, xPos
					+ (0.0f * size1), yPos - 0.09f * size1, paint, canvas);
			TextDrawHelper.drawScaledText(unitText, xPos
					+ (0.0f * size1), yPos + (-0.03f * size1), paint, canvas);
		}
		paint.setTextAlign(Paint.Align.LEFT);

		String valueText;
		// The value in converted units: above 999 as a whole number, otherwise truncated to one
		// decimal, e.g. 12.37 becomes (int) 123.7 / 10 = 12.3.
		if ((actVal * scaleFactor > 999)) {
			valueText = String.valueOf((int) (actVal
					* scaleFactor));
		} else {
			valueText = String.valueOf((int) (actVal
					* scaleFactor * 10f) / 10f);
		}

		if(endAngleDegree360 - startAngle > 200) {
			paint.setTextSize(0.13f * size1);
			paint.setTextScaleX(1.0f);
			paint.setTextAlign(Paint.Align.CENTER);

			// Values of 100000 or more are shown in thousands: "123456" becomes 123 and then
			// "123k".
			if(((actVal) * scaleFactor) < 100000f ) {
				TextDrawHelper.drawScaledText(valueText, xPos
						+ (0.00f * size1), yPos + (0.09f * size1), paint, canvas);
			} else {
				Float parsedValue = Float.valueOf(valueText);
				int thousands = (int)(parsedValue/1000);
				valueText = String.valueOf(thousands) + "k";
				TextDrawHelper.drawScaledText(valueText, xPos
						+ (0.00f * size1), yPos + (0.09f * size1), paint, canvas);
			}

		}

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(Color.argb(alpha, baseColor[0], baseColor[1],
				baseColor[2]));


		paint.setStyle(Paint.Style.FILL);
		canvas.save();
				// The needle angle uses maxVal1, which here is the rounded scale maximum when a
				// step was found.
				canvas.rotate((endAngleDegree360 - startAngle) * actVal / maxVal1 + startAngle, xPos,
						yPos);

				arrowPath.reset();
				arrowPath.moveTo(2f * size1 / 30 + xPos, yPos - size1
						* 0.015f);
				arrowPath.lineTo(9.7f * size1 / 30 + xPos, yPos - size1
						* 0.004f);
				arrowPath.lineTo(9.7f * size1 / 30 + xPos, yPos + size1
						* 0.004f);
				arrowPath.lineTo(2f * size1 / 30 + xPos, yPos + size1
						* 0.015f);
				arrowPath.close();
				if (warningRatio > 1f) {
					applyAlpha(warningAlpha);
				} else {
					applyAlpha(255);
				}

				paint.setPathEffect(cornerEffect);

				// create a gradient
				int[] rgbCont = { 0,
						Color.argb(alpha, highlightColor[0], highlightColor[1],
								highlightColor[2]),
						Color.argb(alpha, highlightColor[0], highlightColor[1],
								highlightColor[2])};
				float scalePercent4 = 2f * size1 / 30;
				float scalePercent5 = 9.7f * size1 / 30;
				Shader shader1 = new LinearGradient(scalePercent4 + xPos, yPos,
						xPos + scalePercent5, yPos, rgbCont, null,
						Shader.TileMode.MIRROR);
				paint.setShader(shader1);

				canvas.drawPath(arrowPath, paint);

				paint.setShader(null);
				paint.setPathEffect(null);
				canvas.restore();

	}

	public void setUnitByName(String unit) {
		// Only "bar", "kpa" and "psi" are recognised; any other string leaves the unit unchanged.
		// unit must not be null, since contentEquals is called on it.
		if (unit.contentEquals("bar"))
			setUnit(Unit.PRESSURE_BAR);
		else if (unit.contentEquals("kpa"))
			setUnit(Unit.PRESSURE_KPA);
		else if (unit.contentEquals("psi"))
			setUnit(Unit.PRESSURE_PSI);
	}

	/**
	 * set style of representation of values.
	 * 
	 * @param style
	 *            to use
	 */
	public void setStyle(int style) {
		// Layout values are only replaced when the style actually changes, so calling this on
		// every frame does not reset them. For the dial (2), moveTo overwrites the offsets again
		// on each frame from the sweep zone. An unknown style is stored but changes no layout and
		// draws nothing.
		this.style = style;
		if (style != lastStyle) {
			lastStyle = style;
			if (style == 2) {
				baseWidth = 0.09f;
				baseHeight = 0.1f;
				offsetX = -0.045f;
				offsetY = -0.060f;
				scaledOffsetX = -0.008f;
				scaledOffsetY = -0.015f;
				scaledWidth = 0.018f;
				scaledHeight = 0.035f;
			}
			if (style == styleStroke) {
				baseWidth = 0.29f;
				baseHeight = 0.1f;
				offsetX = 0.06f;
				offsetY = 0.0f;
				scaledOffsetX = 0.014f;
				scaledOffsetY = -0.005f;
				scaledWidth = 0.045f;
				scaledHeight = 0.010f;
			} else if (style == styleFill) {
				baseWidth = 0.55f;
				baseHeight = 0.1f;
				offsetX = -0.1f;
				offsetY = 0.06f;
				scaledOffsetX = 0.0000f;
				scaledOffsetY = -0.006f;
				scaledWidth = 0.044f;
				scaledHeight = 0.006f;
			} else if (style == 3) {
				baseWidth = 0.13f;
				baseHeight = 0.6f;
				offsetX = -0.1f;
				offsetY = 0.06f;
				scaledOffsetX = 0.0000f;
				scaledOffsetY = -0.035f;
				scaledWidth = 0.001f;
				scaledHeight = 0.026f;
			}
		}
	}

	public void useCelsius(boolean celsius) {
		// Like every setUnit call except RPM, switching temperature unit also resets scaleMaximum
		// and the clamp range to that unit's defaults.
		if (celsius) setUnit(Unit.TEMP_C); else setUnit(Unit.TEMP_F);
	}
	
	public void useRpm() {
		// RPM keeps the current scaleMaximum; moveTo then clamps it to 1000..30000.
		setUnit(Unit.RPM);
	}
	
	public void useKmh(boolean kmh) {
		if (kmh) setUnit(Unit.SPEED_KMH); else setUnit(Unit.SPEED_MPH);
	}

}
