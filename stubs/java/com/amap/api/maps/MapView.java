// Stand-in for the AMap SDK's MapView (the map renderer is not rebuilt): a plain View that paints
// the lines and markers its AMap was given on a blank ground, around the camera's target.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (map.camera == null) {
            return;
        }
        paint.setStrokeWidth(6);
        paint.setColor(Color.BLUE);
        for (PolylineOptions line : map.polylines) {
            for (int i = 1; i < line.getPoints().size(); i++) {
                LatLng a = line.getPoints().get(i - 1), b = line.getPoints().get(i);
                canvas.drawLine(x(a), y(a), x(b), y(b), paint);
            }
        }
        paint.setColor(Color.RED);
        paint.setTextSize(28);
        for (MarkerOptions marker : map.markers) {
            canvas.drawCircle(x(marker.getPosition()), y(marker.getPosition()), 12, paint);
            if (marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), x(marker.getPosition()) + 16, y(marker.getPosition()), paint);
            }
        }
    }

    /** Pixels per degree at the camera's zoom (256-pixel tiles, the world 360 degrees wide at zoom 0). */
    private float scale() {
        return (float) (256 * Math.pow(2, map.camera.zoom) / 360);
    }

    private float x(LatLng point) {
        return getWidth() / 2f + (float) (point.longitude - map.camera.target.longitude) * scale();
    }

    private float y(LatLng point) {
        return getHeight() / 2f - (float) (point.latitude - map.camera.target.latitude) * scale();
    }
}
