/*
 * Renders stamp models into framed bitmaps and saves them as PNG files. saveStampPicture picks a
 * target path from isReal and the stamp's runtime type, then calls drawStamp, which dispatches by
 * type to one of six draw methods. It saves the result through OfdUtils.saveBitmapToPng and
 * recycles it. Each draw method converts dp sizes to pixels, measures its strings with Paint and
 * FontMetrics, sizes the bitmap from those measurements, and then draws the border, lines and
 * text. The two build methods create sample StampModel lists, rendering each stamp through
 * saveStampPicture with isReal false.
 */
package com.dorvador.ofdreader.stamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.model.StampModel;
import com.dorvador.ofdreader.stamp.model.BranchRelayStamp;
import com.dorvador.ofdreader.stamp.model.BranchStamp;
import com.dorvador.ofdreader.stamp.model.CommentsStamp;
import com.dorvador.ofdreader.stamp.model.CriterionStamp;
import com.dorvador.ofdreader.stamp.model.DynamicStamp;
import com.dorvador.ofdreader.stamp.model.RelayStamp;
import com.dorvador.ofdreader.util.OfdUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Static helpers only, with no instance state. Sizes are converted from dp to pixels on every call
 * with DeviceUtils.dip2Px, so the output bitmaps scale with screen density.
 */
public class EditorUtils {
	/**
	 * Gap in dp between the border and the text in drawBranch and drawBranchRelay.
	 */
	private static final int PADDING_SMALL_DP = 5;
	/**
	 * Top and bottom gap in dp for drawCriterion and drawDynamic.
	 */
	private static final int PADDING_LARGE_DP = 10;
	private static final int STROKE_WIDTH_DP = 2;
	private static final int THIN_STROKE_DP = 1;
	/**
	 * Real renders always go to this directory under the app files dir with the fixed name
	 * temp.png, so each real render replaces the previous one.
	 */
	private static final String REAL_STAMP_DIR = "/stamp_temp/real/";
	private static final String CRITERION_STAMP_DIR = "/stamp_temp/criterion/";
	/**
	 * Preview images of every non-criterion stamp type share this directory and are told apart
	 * only by getPicName.
	 */
	private static final String DYNAMIC_STAMP_DIR = "/stamp_temp/dynamic/";

	/**
	 * Draws two centred text lines, the branch above the relay, inside a rectangle with a
	 * horizontal rule between them. The cast throws ClassCastException for any other stamp type.
	 */
	public static Bitmap drawBranchRelay(Context context, NamedStamp stamp, boolean isReal) {
		BranchRelayStamp branchRelayStamp = (BranchRelayStamp)stamp;
		int textPaddingDp = PADDING_SMALL_DP;
		int padding = DeviceUtils.dip2Px(context, textPaddingDp);
		int strokeWidthDp = STROKE_WIDTH_DP;
		int strokeWidth = DeviceUtils.dip2Px(context, strokeWidthDp);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setTextSize(DeviceUtils.dip2Px(context, 20));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		Paint borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.BLUE);
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
		//第一行文字baseline
		float baseline1 = (float)strokeWidth + padding - fontMetrics.top;
		//第二行文字baseline
		float baseline2 = baseline1 + fontMetrics.bottom + (float)padding + (float)strokeWidth + (float)padding - fontMetrics.top;

		String branchStr = branchRelayStamp.getBranch().getValue();
		String relayStr = branchRelayStamp.getRelay().getValue();
		float relayWidth = paint.measureText(relayStr);
		float branchWidth = paint.measureText(branchStr);
		// The wider of the two lines sets the inner width; the narrower line is then centred by
		// its drawText x offset.
		int innerWidth = (int)Math.max(relayWidth, branchWidth);

		int textWidth = 2*strokeWidth + 2*padding + innerWidth;
		// Height runs from the top border to the second line's bottom plus padding and stroke. For
		// example, with stroke 4, padding 10, top -40 and bottom 10: baseline1 = 4+10+40 = 54 and
		// baseline2 = 54+10+10+4+10+40 = 128, so height = 8+20+(128+10-14) = 152, which is 138 +
		// 10 + 4.
		int textHeight = 2*strokeWidth + 2*padding + (int)(baseline2 + fontMetrics.bottom - (float)(strokeWidth + padding));

		Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// With clear flags 0 and these set flags, anti-aliasing and bitmap filtering apply to
		// every draw on this canvas, whatever each Paint sets.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		//外框向内缩进半个线宽，使描边完整显示在图片内
		RectF outsideRect = new RectF(strokeWidth/2f,
			strokeWidth/2f,
			bitmap.getWidth() - strokeWidth/2f, bitmap.getHeight() - strokeWidth/2f);
		// The border is drawn before the text so glyphs paint over it where they touch.
		canvas.drawRect(outsideRect, borderPaint);

		canvas.drawText(branchStr, bitmap.getWidth()/2f - branchWidth/2f, baseline1, paint);
		//两行文字之间的分隔线
		canvas.drawLine(0, strokeWidth/2 + (baseline1 + fontMetrics.bottom + padding), bitmap.getWidth(), strokeWidth/2 + (baseline1 + fontMetrics.bottom + padding), borderPaint);
		// The separator drawn above sits one padding below the first line's bottom, offset by half
		// a stroke using integer division. baseline2 already reserves that stroke plus padding on
		// both sides, so the second line clears it.
		canvas.drawText(relayStr, bitmap.getWidth()/2f - relayWidth/2f, baseline2, paint);

		return bitmap;
	}

	/**
	 * Draws one centred line of branch text inside a rectangle. It uses the same stroke and
	 * padding constants as drawBranchRelay.
	 */
	public static Bitmap drawBranch(Context context, NamedStamp stamp, boolean isReal) {
		int textPaddingDp = PADDING_SMALL_DP;
		int padding = DeviceUtils.dip2Px(context, textPaddingDp);
		int strokeWidthDp = STROKE_WIDTH_DP;
		int strokeWidth = DeviceUtils.dip2Px(context, strokeWidthDp);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setTextSize(DeviceUtils.dip2Px(context, 20));
		paint.setStrokeWidth(strokeWidth);

		Paint borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.BLUE);
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setStyle(Paint.Style.STROKE);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		//文字baseline
		float baseline1 = (float)strokeWidth + padding - fontMetrics.top;
		// Despite its name, baseline2 is the bottom of the single text line. It is used only for
		// the height.
		float baseline2 = baseline1 + fontMetrics.bottom;

		String text = ((BranchStamp)stamp).getBranch().getValue();
		float textWidth = paint.measureText(text);

		// The measured float width is truncated to int before the stroke and padding on both sides
		// are added.
		int imageWidth = 2*strokeWidth + 2*padding + (int)(textWidth);
		// Example with stroke 4, padding 10, top -40 and bottom 10: baseline1 = 54 and baseline2 =
		// 64, so height = 8 + 20 + (64 - 14) = 78, which is the text height 50 plus padding and
		// stroke on each side.
		int imageHeight = 2*strokeWidth + 2*padding + (int)(baseline2 - (float)(strokeWidth + padding));

		Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		//外框向内缩进半个线宽，使描边完整显示在图片内
		RectF outsideRect = new RectF(strokeWidth/2f,
			strokeWidth/2f,
			bitmap.getWidth() - strokeWidth/2f, bitmap.getHeight() - strokeWidth/2f);
		canvas.drawRect(outsideRect, borderPaint);


		paint.setColor(Color.BLUE);
		// The x offset centres the text in the bitmap. The baseline puts the glyph top at stroke
		// plus padding.
		canvas.drawText(text, bitmap.getWidth() / 2f - textWidth / 2f, baseline1, paint);

		return bitmap;
	}

	/**
	 * 绘制带领导、文号和日期的印章
	 * @param isReal 为 true 时使用印章中的日期，否则使用示例日期
	 */
	public static Bitmap drawComments(Context context, NamedStamp stamp, boolean isReal) {
		// Layout is a left column holding the leader vertically, one character per row, then a
		// vertical line. Right of it are the serial, a horizontal rule and the date. Sizes stay
		// float here until the Rect is built.
		float fontSize = DeviceUtils.dip2Px(context, 20);
		float strokeWidth = DeviceUtils.dip2Px(context, 2);
		float padding = DeviceUtils.dip2Px(context, 5);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setTextSize(fontSize);
		paint.setStrokeWidth(strokeWidth);

		String leader = ((CommentsStamp)stamp).getLeader().getValue();
		String serial = "网第" + ((CommentsStamp)stamp).getNumber().getValue() + "号";
		String date;
		// With isReal the stamp's own Date parts are joined with year, month and day markers.
		// Otherwise a fixed sample string is drawn, so previews never read the Date.
		if(isReal) {
			Date temp = ((CommentsStamp)stamp).getDate();
			date = temp.getYear().getValue() + "年" + temp.getMonth().getValue() + "月" +
				temp.getDay().getValue() + "日";
		}
		else {
			date = "2018年1月19日";
		}

		/*drawText()时的坐标是这样建立的
		 * 此坐标系与canvas（ViewGroup）上的坐标系不同
		 * 此坐标系下上方为负轴，下方为正轴。*
		 -------------------x
		 |                   |
		 |                   |
		 |                   |
		 |         0         |
		 |                   |
		 |                   |
		 |                   |
		 y-------------------*/

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		Paint borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.BLUE);
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The width of one reference character sets the left column's slot width. Each leader
		// character is centred inside that slot.
		float singleWordWidth = paint.measureText("数");
		float dateWidth = paint.measureText(date);
		float serialWidth = paint.measureText(serial);

		//计算各个坐标的参数
		float maxTextWidth;
		float dx1, dx2;
		// The wider of serial and date starts at the right column's left edge plus padding; the
		// other is centred. Example with singleWordWidth 20, stroke 4, padding 10, serial 100,
		// date 60: dx1 = 20+8+30 = 58 and dx2 = 48 + (20+100-60)/2 = 78.
		if (serialWidth > dateWidth) {
			maxTextWidth = serialWidth;
			dx1 = singleWordWidth + strokeWidth*2 + padding*3;
			dx2 = singleWordWidth + strokeWidth*2 + padding*2 + (padding*2 + maxTextWidth - dateWidth)/2;
		}
		else {
			maxTextWidth = dateWidth;
			dx1 = singleWordWidth + strokeWidth*2 + padding*2 + (padding*2 + maxTextWidth - serialWidth)/2;
			dx2 = singleWordWidth + strokeWidth*2 + padding*3;
		}

		float dy1 = 0;
		// fontMetrics.top is negative, so subtracting it moves the baseline down until the glyph
		// top sits just inside the border and padding.
		dy1 += strokeWidth + padding - fontMetrics.top;
		//文号的baseline
		float serialBaseline = dy1;
		// From here dy1 is the bottom of the serial text, and the rule and date rows are placed
		// relative to it.
		dy1 += fontMetrics.bottom;

		float dy2 = dy1 + padding;

		// Centre of the vertical line: the border stroke, padding, character slot and padding,
		// plus half a stroke. With stroke 4, character 20 and padding 10 this gives 6+20+20 = 46.
		float lineX = strokeWidth*3/2f + singleWordWidth + padding*2;

		float imageWidth = lineX + strokeWidth + maxTextWidth + padding*2;
		// The date baseline sits one stroke and two paddings below the serial's bottom, then drops
		// by the glyph top.
		float dy3 = dy1 + strokeWidth + padding*2 - fontMetrics.top;
		float imageHeight = dy3 + fontMetrics.bottom + padding + strokeWidth;
		// The float width and height are truncated here to whole pixels for the bitmap.
		Rect rect = new Rect(0, 0, (int)imageWidth, (int)imageHeight);

		Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		paint.setTextSize(fontSize);
		RectF outsideRect = new RectF(rect.left + strokeWidth/2f,
			rect.top + strokeWidth/2f,
			rect.right - strokeWidth/2f,
			rect.bottom - strokeWidth/2f);
		//绘制外框
		canvas.drawRect(outsideRect, borderPaint);
		//绘制文号
		canvas.drawText(serial, dx1, serialBaseline, paint);
		//绘制竖线和横线
		canvas.drawLine(lineX, strokeWidth/2f, lineX, imageHeight - strokeWidth/2f, borderPaint);
		// The horizontal rule spans from the vertical line to the right edge, so it divides only
		// the right column.
		canvas.drawLine(lineX, dy2, imageWidth, dy2, borderPaint);
		//绘制横线下方的文本
		canvas.drawText(date, dx2, dy3, paint);

		//循环减小文本字号直到能在外框中显示完全
		Paint.FontMetrics metrics = paint.getFontMetrics();

		float currLeaderHeight = padding;
		// Shrinking is tried only when the paddings alone fit the height. Otherwise
		// currLeaderHeight stays at one padding and the original size is kept.
		if (leader.length()*padding + padding < rect.height() - strokeWidth) {
			for (int i = 0; i < leader.length(); i ++) {
				// Column height is one leading padding plus, for each character, its glyph height
				// and a trailing padding. With 2 characters, padding 10, top -40 and bottom 10
				// that is 10 + 2*(50+10) = 130.
				currLeaderHeight -= fontMetrics.top;
				currLeaderHeight += fontMetrics.bottom;
				//每个文字后面的间隔
				currLeaderHeight += padding;
			}

			// The font shrinks one pixel at a time until the column fits within the height minus
			// one stroke. metrics is refreshed each time, so drawing uses the final size.
			while (currLeaderHeight > rect.height() - strokeWidth) {
				fontSize -= 1;
				paint.setTextSize(fontSize);
				metrics = paint.getFontMetrics();
				currLeaderHeight = padding;
				for (int i = 0; i < leader.length(); i ++) {
					currLeaderHeight -= metrics.top;
					currLeaderHeight += metrics.bottom;
					//每个文字后面的间隔
					currLeaderHeight += padding;
				}
			}
		}

		char chars[] = leader.toCharArray();
		// Starts the column so the leftover height is split above and below, after adding back two
		// paddings. With height 152, stroke 4, column 130 and padding 10: dy = 4 +
		// (152-4-130+20)/2 = 23.
		float dy = strokeWidth + (rect.height() - strokeWidth - currLeaderHeight + padding*2)/2;
		for (int i = 0; i < leader.length(); i++) {
			// singleWordWidth was measured at the original font size, so a shrunken character is
			// still centred in the original slot width.
			float dx = strokeWidth + padding + (singleWordWidth - paint.measureText(String.valueOf(chars[i]))) / 2;
			//文字 baseline
			float baseline = dy;
			baseline -= metrics.top;
			//文字底部
			float textBottom = baseline + metrics.bottom;

			// The start and end indices draw just the i-th character of leader at this row.
			canvas.drawText(leader, i, i+1, dx, baseline, paint);
			//计算下一文字的顶部位置
			dy = textBottom;
			//每个文字后面的间隔
			dy += padding;
		}
		return bitmap;
	}

	/**
	 * 绘制 密级状态 类型印章
	 */
	public static Bitmap drawCriterion(Context context, NamedStamp stamp, boolean isReal) {
		// Draws one status label in a fixed-width box. The label's colour depends on its text, and
		// a light frame is drawn only for previews.
		int textPaddingDp = PADDING_LARGE_DP;
		int topPadding = DeviceUtils.dip2Px(context, textPaddingDp);
		int strokeWidthDp = THIN_STROKE_DP;
		int strokeWidth = DeviceUtils.dip2Px(context, strokeWidthDp);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Default text colour; it stays in effect for any label the switch below does not list.
		paint.setColor(Color.parseColor("#553A3B"));
		paint.setTextSize(DeviceUtils.dip2Px(context, 20));
		paint.setStrokeWidth(strokeWidth);
		Paint borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.parseColor("#CCCCCC"));
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setStyle(Paint.Style.STROKE);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float baseline1 = (float)strokeWidth + (float)topPadding - fontMetrics.top;
		float baseline2 = baseline1 + fontMetrics.bottom;

		Rect bounds = new Rect();
		//用来确定原型印章的宽度
		String test = "数数数";
		paint.getTextBounds(test, 0, test.length(), bounds);
		// Width is three times the pixel bounds of a three-character reference string, so it does
		// not depend on the label. The label is only centred within it.
		int imageWidth = bounds.width()*3;
		// Height uses the same single-line formula as drawBranch, but with the thin stroke and the
		// large padding.
		int imageHeight =  2*strokeWidth + 2*topPadding + (int)(baseline2 - (float)(strokeWidth + topPadding));


		Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// Real stamps get no frame, only coloured text on a transparent background.
		if(!isReal) {
			//外框向内缩进半个线宽，使描边完整显示在图片内
			RectF outsideRect = new RectF(strokeWidth/2f,
				strokeWidth/2f,
				bitmap.getWidth() - strokeWidth/2f, bitmap.getHeight() - strokeWidth/2f);
			canvas.drawRect(outsideRect, borderPaint);
		}

		String text = ((CriterionStamp) stamp).getInfo().getValue();
		// A String switch compares labels with equals. Each group of labels shares one colour.
		switch (text) {
			case "机密":
			case "已过期":
				paint.setColor(Color.parseColor("#d30000"));
				break;
			case "终稿":
			case "可公布":
				paint.setColor(Color.parseColor("#0ab6ee"));
				break;
			case "已修订":
			case "已分送":
			case "已完成":
			case "已审阅":
			case "已批准":
			case "已验证":
				paint.setColor(Color.parseColor("#31c618"));
				break;
		}

		// The width is measured after the colour change, which does not affect it, and is used
		// only for horizontal centring.
		float textWidth = paint.measureText(text);

		canvas.drawText(text, bitmap.getWidth() / 2f - textWidth / 2f, baseline1, paint);

		return bitmap;
	}

	/**
	 * 构建各标准印章的示例 model
	 */
	public static ArrayList<StampModel> buildCriterionModels(Context context) {
		// Creates one CriterionStamp per DOC_STATUS_LABELS entry and renders each preview into the
		// criterion directory. The picture path is whatever saveStampPicture returns, which is
		// null if nothing was drawn or saved.
		ArrayList<StampModel> models = new ArrayList<>();
		for (int i = 0; i < ReaderConstants.DOC_STATUS_LABELS.length; i++) {
			StampModel stampModel = new StampModel();
			CriterionStamp stamp = new CriterionStamp();
			stamp.setInfo(new Info("标题", ReaderConstants.DOC_STATUS_LABELS[i], false));
			stampModel.setStamp(stamp);

			String filePath = saveStampPicture(context, stamp, false);
			stampModel.setPicPath(filePath);
			models.add(stampModel);
		}
		return models;
	}


	/**
	 * 绘制动态印章，包含状态文字、姓名和日期
	 */
	public static Bitmap drawDynamic(Context context, NamedStamp stamp, boolean isReal) {
		//画文本时坐标系向下，向右增加。
		int topPaddingDp = PADDING_LARGE_DP;
		// Draws a large status label with a smaller name-and-date line below it. Width, frame rule
		// and default colour follow drawCriterion.
		int topPadding = DeviceUtils.dip2Px(context, topPaddingDp);
		int strokeWidthDp = THIN_STROKE_DP;
		int strokeWidth = DeviceUtils.dip2Px(context, strokeWidthDp);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#553A3B"));
		paint.setTextSize(DeviceUtils.dip2Px(context, 20));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		Paint smallPaint = new Paint();
		smallPaint.setAntiAlias(true);
		smallPaint.setColor(Color.parseColor("#553A3B"));
		smallPaint.setTextSize(DeviceUtils.dip2Px(context, 13));
		Paint.FontMetrics FontMetrics2 = smallPaint.getFontMetrics();

		Paint borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.parseColor("#CCCCCC"));
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setStyle(Paint.Style.STROKE);

		// Two fonts set the rows. Example with stroke 2, topPadding 20, large top -40 and bottom
		// 10, small top -26 and bottom 7: baseline1 = 62, baseline2 = 62+10+20+26 = 118, baseline3
		// = 125, and height = 4+40+(125-22) = 147.
		float baseline1 = strokeWidth + topPadding - fontMetrics.top;
		float baseline2 = baseline1 + fontMetrics.bottom + topPadding - FontMetrics2.top;
		float baseline3 = baseline2 + FontMetrics2.bottom;

		Rect bounds = new Rect();
		String test = "数数数";
		paint.getTextBounds(test, 0, test.length(), bounds);
		int imageWidth = bounds.width()*3;
		int imageHeight =  2*strokeWidth + 2*topPadding + (int)(baseline3 - (float)(strokeWidth + topPadding));


		Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		if(!isReal) {
			//外框向内缩进半个线宽，使描边完整显示在图片内
			RectF outsideRect = new RectF(strokeWidth/2f,
				strokeWidth/2f,
				bitmap.getWidth() - strokeWidth/2f, bitmap.getHeight() - strokeWidth/2f);
			canvas.drawRect(outsideRect, borderPaint);
		}

		String text = ((DynamicStamp) stamp).getInfo().getValue();
		// This switch covers a smaller set of labels than drawCriterion's; any other label keeps
		// the default colour.
		switch (text) {
			case "终稿":
			case "可公布":
				paint.setColor(Color.parseColor("#0ab6ee"));
				break;
			case "已完成":
			case "已批准":
			case "已验证":
				paint.setColor(Color.parseColor("#31c618"));
				break;
			case "已过期":
				paint.setColor(Color.parseColor("#d30000"));
				break;
		}

		float textWidth = paint.measureText(text);
		canvas.drawText(text, bitmap.getWidth()/2f - textWidth/2f, baseline1, paint);

		String username = ((DynamicStamp) stamp).getName().getValue();

		String date;
		// As in drawComments, only real renders read the stamp's Date; previews draw the fixed
		// sample string.
		if(isReal) {
			Date temp = ((DynamicStamp)stamp).getDate();
			date = temp.getYear().getValue() + "年" + temp.getMonth().getValue() + "月" +
				temp.getDay().getValue() + "日";
		}
		else {
			date = "2018年1月19日";
		}

		String nameAndTime = username + "  " + date;
		// The name and date are joined with two spaces and measured with smallPaint, the paint
		// they are drawn with, so the centring matches.
		float nameAndTimeWidth = smallPaint.measureText(nameAndTime);
		canvas.drawText(nameAndTime, bitmap.getWidth()/2f - nameAndTimeWidth/2f, baseline2, smallPaint);

		return bitmap;
	}

	/**
	 * 获取示例动态印章 model
	 */
	public static ArrayList<StampModel> buildSampleModels(Context context) {
		// Builds samples in a fixed order: comments, relay, branch, branch-relay, then one
		// DynamicStamp per DOC_STATUS_SHORT_LABELS entry. Each is rendered as a preview, so the
		// drawn images show the fixed sample date while the models carry today's date.
		ArrayList<StampModel> models = new ArrayList<>();
		//构造日期使用实时间
		Date date = new Date();
		// Today's date comes from the default Calendar. One Date object is shared by every sample
		// stamp below, so changing it affects all of them.
		Calendar calendar = Calendar.getInstance();
		date.setYear(new Info("年", String.valueOf(calendar.get(Calendar.YEAR)), true));
		// Calendar.MONTH is zero-based, so 1 is added to store the calendar month.
		date.setMonth(new Info("月", String.valueOf(calendar.get(Calendar.MONTH)+1), true));
		date.setDay(new Info("日", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), true));

		StampModel commentsModel = new StampModel();
		CommentsStamp commentsStamp = new CommentsStamp();
		commentsStamp.setNumber(new Info("网号", "XXX", true));
		commentsStamp.setLeader(new Info("领导", "领导", true));
		commentsStamp.setDate(date);
		commentsModel.setStamp(commentsStamp);
		// isReal is false, so each file goes to the dynamic directory under the stamp's
		// getPicName.
		String commentsPicPath = saveStampPicture(context, commentsStamp, false);
		commentsModel.setPicPath(commentsPicPath);
		models.add(commentsModel);

		StampModel relayModel = new StampModel();
		RelayStamp relayStamp = new RelayStamp();
		relayStamp.setBranch(new Info("部门", "XX部", true));
		relayStamp.setRelay(new Info("转文", "X X X X 转文", true));
		relayStamp.setNumber(new Info("网号", "XXX", true));
		relayStamp.setDate(date);
		relayModel.setStamp(relayStamp);
		String relayPicPath = saveStampPicture(context, relayStamp, false);
		relayModel.setPicPath(relayPicPath);
		models.add(relayModel);

		StampModel branchModel = new StampModel();
		BranchStamp branchStamp = new BranchStamp();
		branchStamp.setBranch(new Info("部门", "X X X X 部门", true));
		branchModel.setStamp(branchStamp);
		String branchPicPath = saveStampPicture(context, branchStamp, false);
		branchModel.setPicPath(branchPicPath);
		models.add(branchModel);

		StampModel branchRelayModel = new StampModel();
		BranchRelayStamp branchRelayStamp = new BranchRelayStamp();
		branchRelayStamp.setBranch(new Info("部门", "XX部门", true));
		branchRelayStamp.setRelay(new Info("转文", "X X X X X X X 转文", true));
		branchRelayModel.setStamp(branchRelayStamp);
		String branchRelayPicPath = saveStampPicture(context, branchRelayStamp, false);
		branchRelayModel.setPicPath(branchRelayPicPath);
		models.add(branchRelayModel);

		for (int i = 0; i < ReaderConstants.DOC_STATUS_SHORT_LABELS.length; i++) {
			StampModel stampModel = new StampModel();
			DynamicStamp stamp = new DynamicStamp();
			stamp.setInfo(new Info("标题", ReaderConstants.DOC_STATUS_SHORT_LABELS[i], false));
			stamp.setName(new Info("姓名", "姓名", true));
			stamp.setDate(date);
			stampModel.setStamp(stamp);

			String filePath = saveStampPicture(context, stamp, false);
			stampModel.setPicPath(filePath);
			models.add(stampModel);
		}
		return models;
	}


	/**
	 * Like drawComments, but the right column has three rows, number, date and relay text, split
	 * by two horizontal rules. The branch runs vertically in the left column.
	 */
	public static Bitmap drawRelay(Context context, NamedStamp stamp, boolean isReal) {
		//画文本时坐标系向下，向右增加。
		float fontSize = DeviceUtils.dip2Px(context, 20);
		float strokeWidth = DeviceUtils.dip2Px(context, 2);
		float padding = DeviceUtils.dip2Px(context, 5);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setTextSize(fontSize);
		paint.setStrokeWidth(strokeWidth);

		String branch = ((RelayStamp)stamp).getBranch().getValue();
		String number = "第" + ((RelayStamp)stamp).getNumber().getValue() + "号";
		String date;
		if(isReal) {
			Date temp = ((RelayStamp)stamp).getDate();
			date = temp.getYear().getValue() + "年" + temp.getMonth().getValue() + "月" +
				temp.getDay().getValue() + "日";
		}
		else {
			date = "2018年1月19日";
		}
		String relay = ((RelayStamp)stamp).getRelay().getValue();

		/*drawText()时的坐标是这样建立的
		 * 此坐标系与canvas（ViewGroup）上的坐标系不同
		 * 此坐标系下上方为负轴，下方为正轴。*
		 -------------------x
		 |                   |
		 |                   |
		 |                   |
		 |         0         |
		 |                   |
		 |                   |
		 |                   |
		 y-------------------*/

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		Paint borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.BLUE);
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
		float singleWordWidth = paint.measureText("数");
		float serialWidth = paint.measureText(number);
		float dateWidth = paint.measureText(date);
		float relayWidth = paint.measureText(relay);
		//最大字宽
		float maxTextWidth;
		//三个参考坐标系，以后的坐标都以这三个值为参考。
		float dx1 = 0, dx2 = 0, dx3 = 0;
		//寻找最大宽度，以该文本为参考重新定位其余文本的位置。
		if (relayWidth >= serialWidth && relayWidth >= dateWidth) {
			maxTextWidth = relayWidth;

			dx3 = singleWordWidth + strokeWidth*2 + padding*3;
			dx2 = singleWordWidth + strokeWidth*2 + padding*2 +
				(padding*2 + maxTextWidth - dateWidth)/2;
			dx1 = singleWordWidth + strokeWidth*2 + padding*2 +
				(padding*2 + maxTextWidth - serialWidth)/2;
		}
		else if (serialWidth >= relayWidth && serialWidth >= dateWidth) {
			maxTextWidth = serialWidth;

			dx1 = singleWordWidth + strokeWidth*2 + padding*3;
			dx2 = singleWordWidth + strokeWidth*2 + padding*2 +
				(padding*2 + maxTextWidth - dateWidth)/2;
			dx3 = singleWordWidth + strokeWidth*2 + padding*2 +
				(padding*2 + maxTextWidth - relayWidth)/2;
		}
		else if (dateWidth >= relayWidth && dateWidth >= serialWidth) {
			maxTextWidth = dateWidth;

			dx2 = singleWordWidth + strokeWidth*2 + padding*3;
			dx3 = singleWordWidth + strokeWidth*2 + padding*2 +
				(padding*2 + maxTextWidth - relayWidth)/2;
			dx1 = singleWordWidth + strokeWidth*2 + padding*2 +
				(padding*2 + maxTextWidth - serialWidth)/2;
		}

		float lineX = strokeWidth*3/2f + singleWordWidth + padding*2;

		// The max of the three widths equals maxTextWidth, so the width formula matches
		// drawComments with one more row.
		float imageWidth = lineX + strokeWidth + Math.max(relayWidth, Math.max(dateWidth, serialWidth)) + padding*2;

		float dy1 = 0;
		dy1 += strokeWidth + padding - fontMetrics.top;
		//文号的baseline
		float numberBaseline = dy1;
		dy1 += fontMetrics.bottom;
		// Row positions with stroke 4, padding 10, top -40 and bottom 10: the number's bottom dy1
		// = 64, first rule dy2 = 74, date baseline dy3 = 128, second rule dy4 = 148, relay
		// baseline dy5 = 202, and bottom dy6 = 222, giving height 226.
		float dy2 = dy1 + padding;
		float dy3 = dy1 + strokeWidth + padding*2 - fontMetrics.top;
		float dy4 = dy3 + fontMetrics.bottom + padding;
		float dy5 = dy3 + fontMetrics.bottom + strokeWidth + padding*2 - fontMetrics.top;
		float dy6 = dy5 + fontMetrics.bottom + padding;

		float imageHeight = dy6 + strokeWidth;
		Rect rect = new Rect(0, 0, (int)imageWidth, (int)imageHeight);

		Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		paint.setTextSize(fontSize);
		RectF outsideRect = new RectF(rect.left + strokeWidth/2f,
			rect.top + strokeWidth/2f,
			rect.right - strokeWidth/2f,
			rect.bottom - strokeWidth/2f);
		//绘制外框
		canvas.drawRect(outsideRect, borderPaint);
		//绘制文号
		canvas.drawText(number, dx1, numberBaseline, paint);
		//绘制竖线和第一横线
		borderPaint.setStrokeWidth(strokeWidth);
		canvas.drawLine(lineX, strokeWidth/2f, lineX, imageHeight - strokeWidth/2f,borderPaint);
		canvas.drawLine(lineX, dy2, imageWidth, dy2, borderPaint);
		//绘制第一横线下方的文本
		canvas.drawText(date, dx2, dy3, paint);
		//绘制第二根横线
		canvas.drawLine(lineX, dy4, imageWidth, dy4, borderPaint);
		//绘制第二横线下方文本
		canvas.drawText(relay, dx3, dy5, paint);


		//循环减小文本字号直到能在外框中显示完全
		Paint.FontMetrics metrics = paint.getFontMetrics();

		float currentBranchHeight = padding;
		// Same fit step as drawComments: each branch character takes glyph height plus padding,
		// and the font shrinks until the column fits.
		if (branch.length()*padding + padding < rect.height() - strokeWidth) {
			for (int i = 0; i < branch.length(); i ++) {
				currentBranchHeight -= fontMetrics.top;
				currentBranchHeight += fontMetrics.bottom;
				//每个文字后面的间隔
				currentBranchHeight += padding;
			}

			while (currentBranchHeight > rect.height() - strokeWidth) {
				fontSize -= 1;
				paint.setTextSize(fontSize);
				metrics = paint.getFontMetrics();
				currentBranchHeight = padding;
				for (int i = 0; i < branch.length(); i ++) {
					currentBranchHeight -= metrics.top;
					currentBranchHeight += metrics.bottom;
					//每个文字后面的间隔
					currentBranchHeight += padding;
				}
			}
		}

		float dx = strokeWidth + padding;
		// Vertical start centres the branch column the same way as the leader column in
		// drawComments.
		float dy = strokeWidth + (rect.height() - strokeWidth - currentBranchHeight + padding*2)/2f;
		char chars[] = branch.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Shifts dx by half the gap between the slot and this character's width. dx is reset
			// after each character, so the offsets never accumulate.
			dx += (singleWordWidth - paint.measureText(String.valueOf(chars[i]))) / 2;
			//文字 baseline
			float baseline = dy;
			baseline -= metrics.top;
			//文字底部
			float textBottom = baseline + metrics.bottom;

			canvas.drawText(String.valueOf(chars[i]), dx, baseline, paint);
			//计算下一文字的顶部位置
			dy = textBottom;
			//每个文字后面的间隔
			dy += padding;
			//重置dx
			dx = strokeWidth + padding;
		}
		return bitmap;
	}

	/**
	 * Picks the draw method by the stamp's runtime type. Any other type yields null, which makes
	 * saveStampPicture return null without writing anything.
	 */
	private static Bitmap drawStamp(Context context, NamedStamp stamp, boolean isReal) {
		if(stamp instanceof CriterionStamp) {
			return EditorUtils.drawCriterion(context, stamp, isReal);
		}
		else if(stamp instanceof DynamicStamp) {
			return EditorUtils.drawDynamic(context, stamp, isReal);
		}
		else if(stamp instanceof CommentsStamp) {
			return EditorUtils.drawComments(context, stamp, isReal);
		}
		else if(stamp instanceof RelayStamp) {
			return EditorUtils.drawRelay(context, stamp, isReal);
		}
		else if(stamp instanceof BranchStamp) {
			return EditorUtils.drawBranch(context, stamp, isReal);
		}
		else if(stamp instanceof BranchRelayStamp) {
			return EditorUtils.drawBranchRelay(context, stamp, isReal);
		}
		return null;
	}

	/**
	 * Real renders go to the real directory as temp.png, whatever their type. Previews go to the
	 * criterion or the dynamic directory, named by getPicName.
	 */
	public static String saveStampPicture(Context context, NamedStamp stamp, boolean isReal) {
		String filePath = null;
		String dirPath;
		if(isReal) {
			dirPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + REAL_STAMP_DIR;
			filePath = dirPath + "temp.png";
		}
		else {
			if(stamp instanceof CriterionStamp) {
				dirPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + CRITERION_STAMP_DIR;
				filePath = dirPath + stamp.getPicName() + ".png";
			}
			else if(stamp instanceof DynamicStamp || stamp instanceof CommentsStamp ||
				stamp instanceof RelayStamp || stamp instanceof BranchStamp || stamp instanceof BranchRelayStamp) {
				dirPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + DYNAMIC_STAMP_DIR;
				filePath = dirPath + stamp.getPicName() + ".png";
			}
		}

		String result = null;
		// Drawing happens only after the path is chosen. For an unlisted preview type filePath
		// stays null, but drawStamp also returns null then, so no save is attempted.
		Bitmap bitmap = drawStamp(context, stamp, isReal);
		if(bitmap != null) {
			// The returned path is whatever saveBitmapToPng reports.
			result = OfdUtils.saveBitmapToPng(filePath, bitmap);
			// The pixels are released straight after saving; the bitmap cannot be drawn again, so
			// callers get only the file path.
			bitmap.recycle();
		}
		return result;
	}
}
