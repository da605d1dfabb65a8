/*
 * Plays the GIF asset home/home.gif in a loop. Each constructor decodes the asset into a Movie and
 * switches the view to a software layer. onDraw picks a frame from the time since the first draw
 * and then invalidates, so the view keeps redrawing for as long as it is shown.
 */
package com.miribex.xmirror.view.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class HomeGifView extends View {

    private Movie movie;

    private long startTime;
    private String assetPath = "home/home.gif";

    @TargetApi(11)
    public HomeGifView(Context context) throws IOException {
        super(context);
        // Try-with-resources closes the asset stream; an IOException from open reaches the caller
        // of the constructor.
        try (InputStream in = getResources().getAssets().open(assetPath)) {
            movie = Movie.decodeStream(in);
        }
        // A software layer makes the Movie draw through a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);


    }

    @TargetApi(11)
    public HomeGifView(Context context, AttributeSet attrs) throws IOException {
        super(context, attrs);
        try (InputStream in = getResources().getAssets().open(assetPath)) {
            movie = Movie.decodeStream(in);
        }
        setLayerType(LAYER_TYPE_SOFTWARE, null);

    }

    @TargetApi(11)
    public HomeGifView(Context context, AttributeSet attrs, int defStyle) throws IOException {
        super(context, attrs, defStyle);
        try (InputStream in = getResources().getAssets().open(assetPath)) {
            movie = Movie.decodeStream(in);
        }
        setLayerType(LAYER_TYPE_SOFTWARE, null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // A startTime of zero marks that no frame has been drawn yet, so the first draw sets the
        // animation's start.
        if (startTime == 0) {
            startTime = now;
        }

        // Get current animation time
        int relTime = (int) ((now - startTime) % movie.duration());

        // Set animation time
        movie.setTime(relTime);

        // Render the frame
        movie.draw(canvas, 0f, 0f);

        // Asks for the next frame at once; this keeps the animation running.
        invalidate();


    }

}
