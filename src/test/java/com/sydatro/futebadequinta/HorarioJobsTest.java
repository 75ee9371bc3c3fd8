/*
 * Checks the horario screens, starting from the launcher: creating, validating, editing and
 * deleting horarios, the continuous-inclusion box, and attaching a picture from the camera or the
 * gallery. Native graphics mode gives real bitmap pixels, so colours can be read back after
 * rounding, Base64 storage and decoding. The Gallery and Media providers answer the queries that
 * the form's picture handling makes.
 */
package com.sydatro.futebadequinta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydatro.futebadequinta.Model.Configuracao;
import com.sydatro.futebadequinta.Model.Horario;
import com.sydatro.futebadequinta.Model.Jogador;
import com.sydatro.futebadequinta.Model.JogadorHorario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HorarioJobsTest {

    private static void type(NovoHorarioActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void newHorarioIsSavedAndListed() {
        ActivityController<HorarioList> launcher = AppRun.start();
        AppRun.menu(launcher.get(), R.id.action_addhorario);
        NovoHorarioActivity form = AppRun.<NovoHorarioActivity>next(launcher.get()).get();

        type(form, R.id.horarioName, "Quinta");
        type(form, R.id.local, "Arena");
        ((Spinner) form.findViewById(R.id.modalidade)).setSelection(Horario.MODALIDADE_FUTSAL);
        // Idling lets the spinner's selection listener run. Choosing futsal fills in five players
        // per team.
        ShadowLooper.idleMainLooper();
        assertEquals("5", ((EditText) form.findViewById(R.id.qtdJogadoresEquipe)).getText().toString());
        AppRun.menu(form, R.id.action_save);

        assertTrue(form.isFinishing());
        // The first horario stored gets id 1.
        Horario saved = Horario.findById(Horario.class, 1L);
        assertEquals("Arena", saved.getLocal());
        assertEquals(Horario.MODALIDADE_FUTSAL, saved.getModalidade());
        assertEquals(5, saved.getQtdJogadoresEquipe());
        // Pausing and resuming makes the launcher rebuild its adapter from storage. The row shows
        // the name in capitals.
        launcher.pause().resume();
        ListView list = (ListView) launcher.get().findViewById(R.id.list_horario);
        assertEquals("QUINTA", ((TextView) AppRun.row(list, 0).findViewById(R.id.nome)).getText().toString());
    }

    @Test
    public void invalidFormShowsErrorAndSavesNothing() {
        ActivityController<HorarioList> launcher = AppRun.start();
        AppRun.menu(launcher.get(), R.id.action_addhorario);
        NovoHorarioActivity form = AppRun.<NovoHorarioActivity>next(launcher.get()).get();

        AppRun.menu(form, R.id.action_save);
        // With nothing typed, the name error is the one shown, so the name is checked before the
        // count.
        assertEquals(form.getString(R.string.error_empty_name), ShadowToast.getTextOfLatestToast());
        type(form, R.id.horarioName, "Quinta");
        // An empty count and a count of 2 both get the count error. The default count and 7 both
        // pass in the continuous-inclusion test.
        for (String qtd : new String[] {"", "2"}) {
            // The reset stops this save's check from passing on the previous save's toast.
            ShadowToast.reset();
            type(form, R.id.qtdJogadoresEquipe, qtd);
            AppRun.menu(form, R.id.action_save);
            assertEquals(form.getString(R.string.error_empty_quantidade), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(form.isFinishing());
        AppRun.menu(form, R.id.action_cancel);
        assertTrue(form.isFinishing());
        assertEquals(0, Horario.count(Horario.class, null, null));
    }

    @Test
    public void keepOpenStoresTheFlagAndGivesAnEmptyForm() {
        ActivityController<HorarioList> launcher = AppRun.start();
        AppRun.menu(launcher.get(), R.id.action_addhorario);
        ActivityController<NovoHorarioActivity> form = AppRun.next(launcher.get());

        // Clicking the box stores the flag at once, before any save.
        form.get().findViewById(R.id.keepOpen).performClick();
        assertTrue(Configuracao.findById(Configuracao.class, Configuracao.CONFIG_PADRAO).isInclusaoContinua());
        type(form.get(), R.id.horarioName, "Quinta");
        // Only the name is typed, so the form's default count is what gets saved.
        AppRun.menu(form.get(), R.id.action_save);

        assertEquals(1, Horario.count(Horario.class, null, null));
        // The controller still holds the same activity. It stayed open with an empty name and the
        // box still checked.
        NovoHorarioActivity next = form.get();
        assertFalse(next.isFinishing());
        assertEquals("", ((EditText) next.findViewById(R.id.horarioName)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.keepOpen)).isChecked());
        type(next, R.id.horarioName, "Sexta");
        type(next, R.id.qtdJogadoresEquipe, "7");
        AppRun.menu(next, R.id.action_save);
        assertEquals(2, Horario.count(Horario.class, null, null));
    }

    /** The gallery, as the test plays it: MediaStore's DATA column holds a picture file's path. */
    public static class Gallery extends ContentProvider {
        /**
         * Read by every query. Set it before delivering a gallery result.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The URI path picks the answer: /none gives no cursor, /empty gives a cursor with no
            // rows, and anything else gives one row that holds path, which may be null.
            if (uri.getPath().equals("/none")) return null;
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            if (!uri.getPath().equals("/empty")) cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** MediaStore, which turns the camera's file URI into its own on Android 11 and later. */
    public static class Media extends Gallery {
        /**
         * Answers any call with the file URI of the path given as arg, under EXTRA_STREAM. Queries
         * go through Gallery.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    private static File picture(File file, int color) throws IOException {
        // FileOutputStream fails when the folder is missing, so the folder is created first. The
        // picture is larger than the 200 by 200 avatar, so rounding also has to scale it down.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the image button and item i of its dialog; returns what that started. */
    private static Intent pick(NovoHorarioActivity form, int item) {
        // Item 0 of the dialog starts the camera and item 1 the gallery. The started intent is
        // consumed when it is read.
        form.findViewById(R.id.imageUpload).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    private static Bitmap shown(View screen, int id) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void pickedPictureShowsRoundAndIsStoredWithTheHorario() throws IOException {
        ActivityController<HorarioList> launcher = AppRun.start();
        AppRun.menu(launcher.get(), R.id.action_addhorario);
        ActivityController<NovoHorarioActivity> controller = AppRun.next(launcher.get());
        // Registered under the MediaStore authority, so the form's MediaStore calls reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        Intent camera = pick(controller.get(), 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture where the camera was asked to write it, as a camera app would.
        picture(new File(output.getPath()), Color.RED);
        // Android may recreate the form while the camera is open.
        NovoHorarioActivity form = controller.recreate().get();
        // The result goes to the recreated form, and it shows red, so the output location survives
        // recreation.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap round = shown(form.getWindow().getDecorView(), R.id.imageView);
        // The corner lies outside the circle and the centre lies inside it.
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        assertEquals(Color.RED, round.getPixel(round.getWidth() / 2, round.getHeight() / 2));

        shadowOf(form).receiveResult(pick(form, 1), Activity.RESULT_CANCELED, null);
        // A cancelled result leaves the very same bitmap object in the view.
        assertSame(round, shown(form.getWindow().getDecorView(), R.id.imageView));
        // No cursor, no row or no path: the image stays.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // With path null, "none" gives no cursor, "empty" gives no row, and "1" gives a row whose
        // DATA is null.
        Gallery.path = null;
        for (String answer : new String[] {"none", "empty", "1"}) {
            // Each round makes a new pick, so every result answers a request that was actually
            // started.
            shadowOf(form).receiveResult(pick(form, 1), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/" + answer)));
            assertSame(round, shown(form.getWindow().getDecorView(), R.id.imageView));
        }

        Intent gallery = pick(form, 1);
        // The file and the path only have to exist before the result is delivered.
        Gallery.path = picture(new File(form.getCacheDir(), "foto.png"), Color.BLUE).getPath();
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        Bitmap blue = shown(form.getWindow().getDecorView(), R.id.imageView);
        assertEquals(Color.TRANSPARENT, blue.getPixel(0, 0));
        assertEquals(Color.BLUE, blue.getPixel(blue.getWidth() / 2, blue.getHeight() / 2));

        type(form, R.id.horarioName, "Quinta");
        AppRun.menu(form, R.id.action_save);
        String base64 = Horario.findById(Horario.class, 1L).getImagem();
        // Decoding the stored Base64 gives the blue picture back. Its centre is found from the
        // shown bitmap's size, which assumes both bitmaps are the same size.
        assertEquals(Color.BLUE, ImageManager.convertToBitmap(base64).getPixel(blue.getWidth() / 2, blue.getHeight() / 2));
        launcher.pause().resume();
        ListView list = (ListView) launcher.get().findViewById(R.id.list_horario);
        // The launcher row shows the horario's picture in its imageGoleiro view.
        Bitmap listed = shown(AppRun.row(list, 0), R.id.imageGoleiro);
        assertEquals(Color.BLUE, listed.getPixel(listed.getWidth() / 2, listed.getHeight() / 2));
    }

    private static Horario stored(String nome) {
        Horario horario = new Horario(nome, "Arena");
        // The picture is 200 by 200 green, so its centre, pixel (100, 100), stays green after
        // rounding.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        horario.setImagem(ImageManager.convertToBase64(picture));
        horario.setModalidade(Horario.MODALIDADE_FUTEBOL_SOCIETY);
        horario.setQtdJogadoresEquipe(6);
        horario.save();
        return horario;
    }

    @Test
    public void editFillsTheFormAndUpdatesTheSameHorario() {
        Horario horario = stored("Quinta");
        ActivityController<HorarioList> launcher = AppRun.start();
        ListView list = (ListView) launcher.get().findViewById(R.id.list_horario);
        AppRun.row(list, 0).findViewById(R.id.edit).performClick();
        NovoHorarioActivity form = AppRun.<NovoHorarioActivity>next(launcher.get()).get();

        assertEquals("Quinta", ((EditText) form.findViewById(R.id.horarioName)).getText().toString());
        assertEquals("Arena", ((EditText) form.findViewById(R.id.local)).getText().toString());
        // The spinner position equals the modality constant, so the constants also serve as
        // spinner positions.
        assertEquals(Horario.MODALIDADE_FUTEBOL_SOCIETY, ((Spinner) form.findViewById(R.id.modalidade)).getSelectedItemPosition());
        assertEquals("6", ((EditText) form.findViewById(R.id.qtdJogadoresEquipe)).getText().toString());
        assertEquals(Color.GREEN, shown(form.getWindow().getDecorView(), R.id.imageView).getPixel(100, 100));
        type(form, R.id.horarioName, "Sexta");
        AppRun.menu(form, R.id.action_save);

        assertTrue(form.isFinishing());
        assertEquals(1, Horario.count(Horario.class, null, null));
        Horario updated = Horario.findById(Horario.class, horario.getId());
        assertEquals("Sexta", updated.getNome());
        // The form's count was left alone, so it keeps the stored value, 6.
        assertEquals(6, updated.getQtdJogadoresEquipe());
    }

    @Test
    public void trashAsksThenDeletesTheHorarioAndItsPlayerLinks() {
        Horario horario = stored("Quinta");
        Jogador jogador = new Jogador("Ana", 5, false);
        jogador.save();
        new JogadorHorario(jogador, horario).save();
        ListView list = (ListView) AppRun.<HorarioList>start().get().findViewById(R.id.list_horario);

        AppRun.row(list, 0).findViewById(R.id.trash).performClick();
        // No keeps both the horario and the player's link.
        AppRun.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, Horario.count(Horario.class, null, null));
        assertEquals(1, JogadorHorario.count(JogadorHorario.class, null, null));

        AppRun.row(list, 0).findViewById(R.id.trash).performClick();
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Horario.count(Horario.class, null, null));
        // Yes deletes the horario together with its JogadorHorario links, and the list on screen
        // empties without leaving the screen.
        assertEquals(0, JogadorHorario.count(JogadorHorario.class, null, null));
        assertEquals(0, list.getAdapter().getCount());
    }
}
