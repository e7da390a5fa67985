// Stand-in for the phone's web engine under Robolectric (whose WebView loads nothing): fetches the page a WebView was asked to load over HTTP, keeps its text and links, and follows a tapped link as a WebView does.
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * {@link #load} (called as the device draws a frame) fetches the URL a shown WebView was last asked
 * to load, once for each load of a web address; {@link #describe} prints the page's text and
 * links; {@link #click} hands a link to the WebView's client (shouldOverrideUrlLoading), else
 * loads it in the view.
 */
public class WebPages {

	/** A fetched page: its URL and its text, links as URLSpans. */
	private static class Page {
		final String url;
		final Spanned text;

		Page(String url, Spanned text) {
			this.url = url;
			this.text = text;
		}
	}

	private static final Map<WebView, Page> pages = new WeakHashMap<>();

	/**
	 * Gives the view the place its layout measured when it has none (Robolectric's WebView drops
	 * its frame, which the engine keeps: here its layout's top left), and fetches the page the view
	 * was last asked to load when it is a web address not fetched yet.
	 */
	static void load(WebView view) {
		if (view.getWidth() == 0 && view.getMeasuredWidth() > 0) {
			view.new PrivateAccess().super_setFrame(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		String url = shadowOf(view).getLastLoadedUrl();
		Page page = pages.get(view);
		if (url == null || !url.matches("(?i)https?://.*") || page != null && page.url.equals(url)) {
			return;
		}
		Spanned text;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			String type = String.valueOf(connection.getContentType());
			String body;
			try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			text = type.contains("html") ? Html.fromHtml(body.replaceFirst("(?is)<head>.*</head>", ""), Html.FROM_HTML_MODE_COMPACT)
					: new SpannableString(body);
		} catch (IOException e) {
			text = new SpannableString("网页无法打开: " + e);
		}
		pages.put(view, new Page(url, text));
	}

	/** The page's URL, its lines of text and its links (resolved against the page), one a line. */
	static void describe(WebView view, StringBuilder out, String indent) {
		Page page = pages.get(view);
		if (page == null) {
			return;
		}
		out.append(indent).append(view.getClass().getSimpleName()).append(" ").append(page.url).append('\n');
		for (String line : page.text.toString().split("\n")) {
			if (!line.trim().isEmpty()) {
				out.append(indent).append("  ").append(line.trim()).append('\n');
			}
		}
		for (URLSpan link : page.text.getSpans(0, page.text.length(), URLSpan.class)) {
			out.append(indent).append("  link \"").append(linkText(page, link)).append("\": ")
					.append(resolve(page, link)).append('\n');
		}
	}

	/**
	 * Taps the link with this text on the view's page: the WebView's client may take it
	 * (shouldOverrideUrlLoading), else the view loads it. False when the page has no such link.
	 */
	static boolean click(WebView view, String text) {
		Page page = pages.get(view);
		for (URLSpan link : page == null ? new URLSpan[0] : page.text.getSpans(0, page.text.length(), URLSpan.class)) {
			if (linkText(page, link).equals(text)) {
				String url = resolve(page, link);
				WebViewClient client = shadowOf(view).getWebViewClient();
				if (client == null || !client.shouldOverrideUrlLoading(view, url)) {
					view.loadUrl(url);
				}
				return true;
			}
		}
		return false;
	}

	private static String linkText(Page page, URLSpan link) {
		return page.text.subSequence(page.text.getSpanStart(link), page.text.getSpanEnd(link)).toString().trim();
	}

	private static String resolve(Page page, URLSpan link) {
		try {
			return URI.create(page.url).resolve(link.getURL()).toString();
		} catch (IllegalArgumentException e) {
			return link.getURL();
		}
	}
}
