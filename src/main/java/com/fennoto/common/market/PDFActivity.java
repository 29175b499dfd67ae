/*
 * Displays one page of a PDF whose file name comes from the "pdf" intent extra and is looked up in
 * the SMXDown folder under the app's external files directory. onCreate passes the path to the
 * codec object, takes a page at pageIndex and shows the Bitmap it returns, sized to the screen. If
 * opening fails while storage is mounted, the file is handed to another app through an ACTION_VIEW
 * intent and the activity finishes. Touch handling moves and zooms the ImageView with a matrix:
 * ACTION_DOWN takes a snapshot, each move recomputes the transform from that snapshot, and
 * fixMatrixBounds clamps the result.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;

import java.io.File;

import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;
import org.vudroid.pdfdroid.codec.b;

public class PDFActivity extends Activity 
{
	ImageView pageView;
	Button prevButton;
	Button nextButton;
	TextView pageIndicator;

	PdfDocument document;
	
	private b pdfCodec;

	float screenWidth;
	float screenHeight;

	int pageIndex = 0;
	int pageCount  = 0;
	private String downloadDir = "/mnt/sdcard/SMXDown";
	private Resources resources;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		resources = getResources();
		MarketConfig.init(resources);

		 
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
		setContentView(MarketConfig.getResourceId(resources, "market_pdf", "layout"));

		// The name is joined to downloadDir with "/" to form the full path.
		String fileName = getIntent().getStringExtra("pdf");
		downloadDir = new File(getExternalFilesDir(null), "SMXDown").getPath(); // where the list and F10 screens save it

		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		pageView = (ImageView) findViewById(MarketConfig.getResourceId(resources, "imageView1", "id"));
		prevButton = (Button) findViewById(MarketConfig.getResourceId(resources, "btn1", "id"));
		nextButton = (Button) findViewById(MarketConfig.getResourceId(resources, "btn2", "id"));
		pageIndicator = (TextView) findViewById(MarketConfig.getResourceId(resources, "text", "id"));
		pdfCodec = new b();

		PdfPage page ;
		try 
		{
			// The file is opened only when external storage is mounted; otherwise a toast is shown
			// and onCreate returns with no page displayed.
			String sdState = Environment.getExternalStorageState();
			if (sdState.equals(Environment.MEDIA_MOUNTED)) {
				document = pdfCodec.a(downloadDir + "/" + fileName);
				page = document.a(pageIndex);
			} else {
				Toast toast=Toast.makeText(this,"\u6587\u4ef6\u4e0d\u5b58\u5728",Toast.LENGTH_SHORT); 
				 toast.show();
				return;
			}

		} catch (Exception e) 
		{
			// Any failure to open the file lands here; with storage mounted, the file is offered
			// to an external PDF viewer instead.
			String sdState = Environment.getExternalStorageState();
			if (sdState.equals(Environment.MEDIA_MOUNTED)) {
				try
				{
				   startActivity(createOpenPdfIntent(downloadDir + "/" + fileName));
				}
				catch(Exception ex)
				{
					Toast toast=Toast.makeText(this,"\u6b64\u6587\u4ef6\u8bf7\u4e0b\u8f7dPDF\u6587\u4ef6\u67e5\u770b\u5668\u67e5\u770b\u6216\u4f7f\u7528", Toast.LENGTH_LONG); 
					toast.show();
					ex.printStackTrace();
				}
				finally
				{
					// The activity finishes whether or not the external viewer could be started.
					super.finish();
				}
			} else {
				Toast toast=Toast.makeText(this,"\u6587\u4ef6\u4e0d\u5b58\u5728",Toast.LENGTH_SHORT); 
				toast.show();
			} 
			e.printStackTrace();
			return;
		}

		pageCount = document.a();
		// pageIndex is still 0 here, so the previous button always starts hidden; the next button
		// is hidden when pageCount is 1.
		if (pageIndex == 0) {
			prevButton.setVisibility(View.INVISIBLE);
		} 
		if (pageCount == 1) {
			nextButton.setVisibility(View.INVISIBLE);
		} 

		// The page number is shown 1-based, e.g. "1/12" for the first of twelve pages.
		pageIndicator.setText((pageIndex + 1) + "/" + pageCount);
		// The rectangle spans 0..1 on both axes.
		RectF rectF = new RectF();
		rectF.right = 1;
		rectF.bottom = 1;
		
		Bitmap bitmap = page.a((int)screenWidth, (int)screenHeight, rectF);
		pageView.setImageBitmap(bitmap);

		// 设置下一页
		nextButton.setOnClickListener(new NextPageClickListener(this));

		// 设置上一页
		prevButton.setOnClickListener(new PrevPageClickListener(this)); 
	}

	/**
	 * Distance between pointers 0 and 1, so the event must carry at least two pointers: (100,100)
	 * and (400,500) give 500.
	 */
	private float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is added along with a file Uri typed as application/pdf.
	 */
	public static Intent createOpenPdfIntent(String filepath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Uri uri = Uri.fromFile(new File(filepath));
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}

	/**
	 * savedMatrix holds the transform from the start of the gesture, so each move applies the
	 * total offset or scale to it instead of adding to the last move.
	 */
	Matrix currentMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * 0 means no gesture, 1 is a one-finger drag and 2 is a two-finger zoom.
	 */
	int touchMode = 0;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDistance = 1f;

	/**
	 * Scale is held at 1 or more, and translation is kept so the image edges never move inside the
	 * screen: with a width of 480 and scale 2, dx = 480 - 960 = -480, so the X translation stays
	 * within -480..0.
	 */
	private void fixMatrixBounds(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);

		if (values[Matrix.MSCALE_X] < 1) {
			values[Matrix.MSCALE_X] = 1;
		}
		if (values[Matrix.MSCALE_Y] < 1) {
			values[Matrix.MSCALE_Y] = 1;
		}
		if (values[Matrix.MTRANS_X] > 0) {
			values[Matrix.MTRANS_X] = 0;
		}
		if (values[Matrix.MTRANS_Y] > 0) {
			values[Matrix.MTRANS_Y] = 0;
		}
		float dx = screenWidth - screenWidth * values[Matrix.MSCALE_X];
		if (values[Matrix.MTRANS_X] < dx) {
			values[Matrix.MTRANS_X] = dx;
		}

		float dy = screenHeight - screenHeight * values[Matrix.MSCALE_X];
		if (values[Matrix.MTRANS_Y] < dy) {
			values[Matrix.MTRANS_Y] = dy;
		}

		matrix.setValues(values);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{ 
		// The mask strips the pointer index, so secondary-finger events match ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) { 
		case MotionEvent.ACTION_DOWN:  
			currentMatrix.set(pageView.getImageMatrix());
			savedMatrix.set(currentMatrix);
			startPoint.set(event.getX(), event.getY()); 
			touchMode = 1; // drag mode
			break; 
			
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = getFingerSpacing(event);
			if (oldDistance > 10f) { // 大于10偏移量不明显
				savedMatrix.set(currentMatrix);
				calcMidPoint(midPoint, event);
				touchMode = 2; // zoom and scroll mode
			}
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: 
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE: 
			if (touchMode == 1) {
				currentMatrix.set(savedMatrix);
				// The offset is measured from the first touch point and applied to the snapshot,
				// not to the previous frame.
				currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				fixMatrixBounds(currentMatrix);
			} else if (touchMode == 2) {
				// 双指动作－>zoom
				float newDis = getFingerSpacing(event); 
				if (newDis > 10f) { 
					currentMatrix.set(savedMatrix);
					// The scale is the ratio of the current spacing to the starting spacing, e.g.
					// 100 to 150 px gives 1.5, applied around the starting midpoint.
					float scale = newDis / oldDistance;
					currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					fixMatrixBounds(currentMatrix);
				}
			}
			break;
		}
	 
		// The matrix is applied on every event, including ones that leave it unchanged.
		pageView.setImageMatrix(currentMatrix);
		return true; // 处理了触摸信息，消息不再继续传递
	}

	/**
	 * The midpoint is the average of the first two pointers' coordinates.
	 */
	private void calcMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1); 
		point.set(x / 2, y / 2);
	}
}
