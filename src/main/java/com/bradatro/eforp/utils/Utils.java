package com.bradatro.eforp.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.models.UserData;
import com.bradatro.eforp.system.Eforp;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers: logging, text checks, money sums, dates, the chat faces and the clickable
 * text of the dynamics.
 */
public class Utils {

	private static final String TAG = "Eforp";

	/** The chat faces: assets/face/facem/NAME.png, written in text as "[NAME]". */
	private static final String FACE_PATH = "face/facem";

	private static final Pattern FACE = Pattern.compile("\\[([^\\[\\]]+)\\]");

	private static final Pattern ANCHOR = Pattern.compile("<a([^>]*)>(.*?)</a>", Pattern.DOTALL);

	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*[\"']([^\"']*)[\"']");

	/** "#topic#" and plain web addresses in the text of a dynamic. */
	private static final Pattern TOPIC_OR_URL = Pattern.compile("#[^#\\s]+#|http://[^\\s<]+");

	public static void print(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean haveInternet(Context context) {
		return WinJudgeUtil.getAPNType(context) != -1;
	}

	/**
	 * Whether the system's mock location ("模拟定位") setting is on.
	 */
	public static boolean getKaifa(Context context) {
		return "1".equals(Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ALLOW_MOCK_LOCATION));
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** The sum of two decimal amounts, e.g. "12.5" + "3" = "15.5". */
	public static String calculateAdd(String a, String b) {
		return new BigDecimal(a).add(new BigDecimal(b)).toPlainString();
	}

	/** The product of two decimal amounts (乘法), e.g. price "12.50" times count "2" = "25.00". */
	public static String chengfa(String a, String b) {
		return new BigDecimal(a).multiply(new BigDecimal(b)).toPlainString();
	}

	/** A picked date and time, e.g. "2024-05-06 14:30". */
	public static String getStringDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * The date ("yyyy-MM-dd") moved by month months; a negative day counts from that month's end,
	 * so (date, 0, -1) is the last day of date's month and (date, 1, 0) the same day next month.
	 */
	public static String getLastDate(String date, int month, int day) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
		c.add(Calendar.MONTH, month);
		if (day < 0) {
			c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH) + day + 1);
		}
		return format.format(c.getTime());
	}

	/** Sets a list inside a scroll view as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static void copy(String content, Context context) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, content));
	}

	/** The file names of the chat faces, e.g. "aoman.png". */
	public static String[] getFaceMeaning() {
		try {
			return Eforp.context.getAssets().list(FACE_PATH);
		} catch (IOException e) {
			e.printStackTrace();
			return new String[0];
		}
	}

	/**
	 * Shows each "[name]" of the text as its face. Type 1 (a chat bubble) shows the face at its
	 * own size, type 2 (a one-line preview) at the text's height. A name with no face stays text.
	 */
	public static SpannableStringBuilder textViewInsertIcon(TextView textView,
			String content, int type) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		Matcher m = FACE.matcher(content);
		while (m.find()) {
			Bitmap bitmap = FileUtils.getAssets(textView.getContext(),
					FACE_PATH + "/" + m.group(1) + ".png");
			if (bitmap == null) {
				continue;
			}
			if (type == 2) {
				int size = (int) textView.getTextSize();
				bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
			}
			sb.setSpan(new ImageSpan(textView.getContext(), bitmap), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}

	/** Turns the HTML escapes of a dynamic's text back into characters (转换). */
	public static String zhuanhuan(String str) {
		return str.replaceAll("<br\\s*/?>", "\n").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&nbsp;", " ")
				.replace("&amp;", "&");
	}

	/**
	 * Makes a dynamic's text clickable. Each &lt;a&gt; becomes its text with a span: an href
	 * other than "javascript:" is an attachment to download, otherwise data-dynobj and data-id
	 * name who a reply goes to. "#topic#" and http:// addresses become links too.
	 */
	public static SpannableString convertNormalStringToSpannableString(
			String text, Activity activity, String dynUid) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		Matcher m = ANCHOR.matcher(text);
		int last = 0;
		while (m.find()) {
			sb.append(text, last, m.start());
			UserData userData = new UserData();
			userData.setUrl("");
			userData.setId("");
			userData.setDynobj("");
			Matcher a = ATTRIBUTE.matcher(m.group(1));
			while (a.find()) {
				String name = a.group(1);
				String value = a.group(2);
				if (name.equals("href") && !value.startsWith("javascript")) {
					userData.setUrl(value);
				} else if (name.equals("data-id")) {
					userData.setId(value);
				} else if (name.equals("data-dynobj")) {
					userData.setDynobj(value);
				}
			}
			String linkText = m.group(2);
			userData.setName(linkText);
			int start = sb.length();
			sb.append(linkText);
			sb.setSpan(new MyURLSpan(userData.getUrl(), userData, activity, dynUid),
					start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			last = m.end();
		}
		sb.append(text, last, text.length());

		Matcher t = TOPIC_OR_URL.matcher(sb);
		while (t.find()) {
			if (sb.getSpans(t.start(), t.end(), MyURLSpan.class).length == 0) {
				sb.setSpan(new MyURLSpan(t.group(), t.group(), activity),
						t.start(), t.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return new SpannableString(sb);
	}
}
