/*
 * Picasso transformation that crops a bitmap to its centred square, then draws that square as an
 * anti-aliased circle on a new bitmap of the same size.
 */
package lvyou.yxh.com.mylvyou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

//Picasso 圆形裁剪
public class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        // Example: a 200×120 source gives size 120 and crop offsets x=40, y=0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself when no crop is needed, and recycling it then
        // would destroy the bitmap still being drawn.
        if (squared != source) {
            source.recycle();
        }
        // Some bitmaps report a null config, so ARGB_8888 is used in that case.
        Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(size, size, config);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        new Canvas(bitmap).drawCircle(r, r, r, paint);
        // Picasso expects a transformation to recycle any input it does not return, so the square
        // is recycled once it has been drawn.
        squared.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // A constant key makes Picasso treat every use of this transformation as the same one in
        // its cache keys.
        return "circle";
    }
}
