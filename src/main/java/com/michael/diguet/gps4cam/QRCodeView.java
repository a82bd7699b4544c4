/*
 * Draws a square QR matrix as black modules on white, or fills the view black when no matrix is
 * set. onMeasure sizes the view square from the first AT_MOST specs and caches the result. onDraw
 * picks a whole-pixel module size that fits the smaller side and centres the grid. setQrCode swaps
 * the matrix and invalidates the view so the next draw uses it.
 */
package com.michael.diguet.gps4cam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.QrMatrix;

public final class QRCodeView extends View {

	// data
	
	private int measuredWidth = -1;
	/**
	 * -1 marks "not yet measured". Once both fields are set, later measure specs are ignored.
	 */
	private int measuredHeight = -1;
	
	private QrMatrix qrCode = null;
	
	// constructors

	public QRCodeView( Context context ) {
		super( context );
	}
	
	public QRCodeView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}
	
	public QRCodeView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}
	
	// instance funcs
	
	private void computeDimensions( int widthMeasureSpec, int heightMeasureSpec ) {
		// no cache
		if ( ( measuredWidth == -1 ) || ( measuredHeight == -1 ) ) {
			//Measure Width
			int widthMode = MeasureSpec.getMode( widthMeasureSpec );
			int widthSize = MeasureSpec.getSize( widthMeasureSpec );

			// Only AT_MOST is handled for either dimension. EXACTLY or UNSPECIFIED throws.
			switch ( widthMode ) {
				case MeasureSpec.AT_MOST:
					//Can't be bigger than..
					measuredWidth = widthSize;

					//Measure Height
					int heightMode = MeasureSpec.getMode( heightMeasureSpec );
					int heightSize = MeasureSpec.getSize( heightMeasureSpec );

					switch ( heightMode ) {
						case MeasureSpec.AT_MOST:
							//Can't be bigger than..
							measuredHeight = Math.min( heightSize, measuredWidth );
							if ( measuredHeight != measuredWidth ) {
								if ( measuredWidth <= measuredHeight ) {
									throw new RuntimeException( "height can be greater than width" );
								}
								// keep it square
								measuredWidth = measuredHeight;
							}
							break;
						default:
							throw new RuntimeException( "unwaited value" );
					}
					break;
				default:
					throw new RuntimeException( "unwaited value" );
			}
		}
	}
	
	public void setQrCode( QrMatrix aQrCode ) {
		qrCode = aQrCode;
		// refresh image
		invalidate( 0, 0, getWidth(), getHeight() );
	}
	
	// view life-cycle
	
	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );
		
		if ( qrCode != null ) {
			canvas.drawARGB( 255, 255, 255, 255 );
			// compute pixel size of each module
			int bestWidth = getWidth();
			int bestHeight = getHeight();
			if ( bestWidth > bestHeight ) {
				bestWidth = bestHeight;
			}
			final int qrCodeSize = qrCode.getSize();
			// Take a 300 by 400 view with 21 modules. bestWidth is 300, and 300 % 24 = 12 leaves
			// 288. Then 288 % 21 = 15 leaves drawnSize 273, so each module is 13 pixels.
			final int paddingSize = bestWidth % ( 2+qrCodeSize+1 );
			bestWidth -= paddingSize;
			final int drawnSize = bestWidth - ( bestWidth % qrCodeSize );
			final int moduleSize = drawnSize / qrCodeSize;
			// A side smaller than the module count gives zero here, for example width 20 with 21
			// modules, so this throws instead of drawing.
			if ( ( drawnSize <= 0 ) || ( moduleSize <= 0 ) ) {
				throw new RuntimeException( "Internal error: 1475245" );
			}
			// draw pixels
			RectF modulePixel = new RectF( ( getWidth() - drawnSize ) / 2, ( getHeight() - drawnSize ) / 2, ( getWidth() - drawnSize ) / 2 + moduleSize, ( getHeight() - drawnSize ) / 2 + moduleSize );
			Paint modulePaint = new Paint();
			modulePaint.setARGB( 255, 0, 0, 0 );
			for ( int row = 0; row < qrCodeSize; ++row ) {
				for ( int col = 0; col < qrCodeSize; ++col ) {
					if ( qrCode.isDark( row, col ) ) {
						canvas.drawRect( modulePixel, modulePaint );
					}
					modulePixel.left += moduleSize;
					modulePixel.right += moduleSize;
				}
				// Each row restarts at the left offset and moves down one module.
				modulePixel.left = ( getWidth() - drawnSize ) / 2;
				modulePixel.right = ( getWidth() - drawnSize ) / 2 + moduleSize;
				modulePixel.top += moduleSize;
				modulePixel.bottom += moduleSize;
			}
			
		} else {
			canvas.drawARGB( 255, 0, 0, 0 );
		}
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		
		computeDimensions( widthMeasureSpec, heightMeasureSpec );
		setMeasuredDimension( measuredWidth, measuredHeight );
	
	}
	
}
