package com.ralmetix.medicalimaging.customerview;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds styled text piece by piece: getBuilder starts with a first piece, append adds a piece, and
 * the setters style the last piece (alignment, a drawable shown in place of its text, a click).
 * into(TextView) puts the text into the view with links enabled.
 */
public class RichTextTool {

	public static Builder getBuilder(CharSequence text) {
		return new Builder(text);
	}

	public static class Builder {
		private final List<Piece> pieces = new ArrayList<Piece>();

		private Builder(CharSequence text) {
			append(text);
		}

		public Builder append(CharSequence text) {
			pieces.add(new Piece(text == null ? "" : text));
			return this;
		}

		private Piece last() {
			return pieces.get(pieces.size() - 1);
		}

		public Builder setAlign(Layout.Alignment align) {
			last().align = align;
			return this;
		}

		public Builder setResourceId(int resourceId) {
			last().resourceId = resourceId;
			return this;
		}

		public Builder setClickSpan(ClickableSpan clickSpan) {
			last().clickSpan = clickSpan;
			return this;
		}

		public void into(TextView textView) {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			for (Piece p : pieces) {
				int start = ssb.length();
				ssb.append(p.text);
				int end = ssb.length();
				if (start == end) {
					continue;
				}
				if (p.align != null) {
					ssb.setSpan(new AlignmentSpan.Standard(p.align), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (p.resourceId != 0) {
					Drawable d = textView.getResources().getDrawable(p.resourceId);
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					// the drawable stands in for the piece's text, up to a trailing line break
					int imageEnd = end;
					while (imageEnd > start + 1 && ssb.charAt(imageEnd - 1) == '\n') {
						imageEnd--;
					}
					ssb.setSpan(new ImageSpan(d), start, imageEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (p.clickSpan != null) {
					ssb.setSpan(p.clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setText(ssb);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private static class Piece {
		final CharSequence text;
		Layout.Alignment align;
		int resourceId;
		ClickableSpan clickSpan;

		Piece(CharSequence text) {
			this.text = text;
		}
	}
}
