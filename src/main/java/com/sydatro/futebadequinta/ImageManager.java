/*
 * Turns a picked picture into a round avatar and converts bitmaps to and from Base64 text, the
 * form in which horario images are stored and read back.
 */
package com.sydatro.futebadequinta;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Base64;

/**
 * Horario pictures: cropped round at avatar size and kept in the database as Base64 text.
 */
public class ImageManager {
    // Small enough that a picture's Base64 stays well under what one database row can bring back.
    private static final int AVATAR_SIZE = 200;

    /**
     * The whole source is scaled into the 200 by 200 square, so a 300 by 150 picture is stretched
     * rather than cropped. Pixels outside the circle of radius 100 stay transparent, because a new
     * ARGB_8888 bitmap starts fully transparent.
     */
    public static Bitmap getRoundedShape(Bitmap source) {
        Bitmap target = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Path path = new Path();
        path.addCircle(AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, Path.Direction.CCW);
        canvas.clipPath(path);
        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                new Rect(0, 0, AVATAR_SIZE, AVATAR_SIZE), null);
        return target;
    }

    public static String convertToBase64(Bitmap bitmap) {
        return Base64.encodeToString(NovoHorarioActivity.getBitmapAsByteArray(bitmap), Base64.DEFAULT);
    }

    public static Bitmap convertToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
