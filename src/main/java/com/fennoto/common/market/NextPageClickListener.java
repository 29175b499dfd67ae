/*
 * Advances the PDF viewer one page: it renders the page at screen size into a bitmap and shows it
 * in pageView. It updates the "n/total" indicator and toggles the next and previous buttons. Any
 * exception is printed and the view stays as it was.
 */
package com.fennoto.common.market;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import org.vudroid.pdfdroid.codec.PdfPage;

class NextPageClickListener implements View.OnClickListener {
	final PDFActivity owner;

	NextPageClickListener(PDFActivity pdfActivity) {
		owner = pdfActivity;
	}

	@Override
	public void onClick(View view) {
		try {
			if (owner.pageIndex < owner.pageCount) {
				// The pre-increment moves pageIndex before the page is fetched. With pageCount 5
				// and pageIndex 3, page 4 is rendered and shown as "5/5".
				PdfPage pdfPage = owner.document.getPage(++owner.pageIndex);
				RectF rectF = new RectF();
				// A rectangle from (0,0) to (1,1) renders the whole page.
				rectF.right = 1.0F;
				rectF.bottom = 1.0F;
				Bitmap bitmap = pdfPage.renderBitmap((int) owner.screenWidth, (int) owner.screenHeight, rectF);
				owner.pageView.setImageBitmap(bitmap);
				owner.pageIndicator.setText(String.valueOf(owner.pageIndex + 1) + "/" + owner.pageCount);
				owner.pageView.invalidate();
				// Reaching index pageCount-1 (4 of 5) hides the next button; any index above 0
				// shows the previous button.
				if (owner.pageIndex == (owner.pageCount - 1))
					owner.nextButton.setVisibility(View.INVISIBLE);
				if (owner.pageIndex > 0)
					owner.prevButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
