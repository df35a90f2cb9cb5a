package veltavo.tennis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: does the host's part and no more. It starts the stand-in server, points the
 * app at it, launches MainActivity as the launcher would, writes target/start.png and prints the
 * texts on screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty("tennis.server", server.dataUrl());
        System.setProperty("tennis.push", server.pushUrl());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // Left: the window under the dialog; right: the screen as a person sees it, dialog on top.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth() * 2, decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        canvas.translate(decor.getWidth(), 0);
        decor.draw(canvas);
        print(decor);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialog != null && dialog.getDialog() != null) {
            View dialogDecor = dialog.getDialog().getWindow().getDecorView();
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            System.out.println("-- dialog --");
            print(dialogDecor);
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
