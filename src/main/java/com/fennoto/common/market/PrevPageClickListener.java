/*
 * Steps the PDF viewer back one page. It renders the page over the full (0,0)-(1,1) rectangle at
 * screen size, shows it and updates the "n/total" indicator. It also toggles the previous and next
 * buttons. Exceptions are printed and leave the view unchanged.
 */
package com.fennoto.common.market;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import org.vudroid.pdfdroid.codec.PdfPage;

class PrevPageClickListener implements View.OnClickListener {
	final PDFActivity owner;

	PrevPageClickListener(PDFActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		try {
			if (owner.pageIndex > -1) {
				// The index is decremented before the page is fetched. With pageIndex 1 and
				// pageCount 5, page 0 is shown as "1/5".
				owner.pageIndex--;
				PdfPage pdfPage = owner.document.getPage(owner.pageIndex);
				RectF rectF = new RectF();
				rectF.right = 1.0F;
				rectF.bottom = 1.0F;
				Bitmap bitmap = pdfPage.renderBitmap((int) owner.screenWidth, (int) owner.screenHeight, rectF);
				owner.pageView.setImageBitmap(bitmap);
				owner.pageIndicator.setText(String.valueOf(owner.pageIndex + 1) + "/" + owner.pageCount);
				owner.pageView.invalidate();
				// Landing on index 0 hides the previous button; any index below pageCount makes
				// the next button visible again.
				if (owner.pageIndex == 0)
					owner.prevButton.setVisibility(View.INVISIBLE);
				if (owner.pageIndex < owner.pageCount)
					owner.nextButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
