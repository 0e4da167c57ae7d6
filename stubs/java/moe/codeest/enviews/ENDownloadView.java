// Stands in for enviews' moe.codeest.enviews.ENDownloadView, which Maven Central does not serve:
// the loading mark of the sample_video layout, drawn as a ring with a downward arrow. Its only
// caller (SampleVideoBinding) holds the view and calls nothing on it.
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.8f;
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawLine(cx, cy - r * 0.5f, cx, cy + r * 0.4f, paint);
        canvas.drawLine(cx - r * 0.3f, cy + r * 0.1f, cx, cy + r * 0.4f, paint);
        canvas.drawLine(cx + r * 0.3f, cy + r * 0.1f, cx, cy + r * 0.4f, paint);
    }
}
