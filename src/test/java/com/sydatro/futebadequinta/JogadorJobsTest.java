/*
 * Checks the players' screen of a horario, reached by tapping its row in the launcher: listing,
 * adding, editing and deleting players, the continuous-inclusion box and the presence box. Players
 * are tied to a horario through JogadorHorario rows. These tests expect horario.getJogadores(true)
 * to return only confirmed players.
 */
package com.sydatro.futebadequinta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.sydatro.futebadequinta.Model.Horario;
import com.sydatro.futebadequinta.Model.Jogador;
import com.sydatro.futebadequinta.Model.JogadorHorario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JogadorJobsTest {

    private static Horario horario(String nome, Jogador... jogadores) {
        Horario horario = new Horario(nome, "Arena");
        horario.save();
        for (Jogador jogador : jogadores) {
            // The player is saved before its link, so the JogadorHorario row can point at its id.
            jogador.save();
            new JogadorHorario(jogador, horario).save();
        }
        return horario;
    }

    /** The launcher, then a tap on horario row i: the players' screen. */
    private static ActivityController<JogadorList> jogadores(int i) {
        HorarioList launcher = AppRun.<HorarioList>start().get();
        ListView list = (ListView) launcher.findViewById(R.id.list_horario);
        // Unlike the draw helper, this passes the adapter's real row id. HorarioList reads the
        // horario from its adapter either way.
        list.performItemClick(AppRun.row(list, i), i, list.getItemIdAtPosition(i));
        return AppRun.next(launcher);
    }

    private static ListView list(ActivityController<JogadorList> screen) {
        return (ListView) screen.get().findViewById(R.id.list_jogador);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedHorarioListsItsOwnPlayersByName() {
        // The test expects Quinta, stored first, to be row 0. It also expects players sorted by
        // name: Ana comes before Zeca even though Zeca was saved first.
        horario("Quinta", new Jogador("Zeca", 7, true), new Jogador("Ana", 3, false));
        horario("Sexta", new Jogador("Bia", 5, false));

        ListView list = list(jogadores(0));

        // Only Quinta's two players are listed, because Bia belongs to Sexta.
        assertEquals(2, list.getAdapter().getCount());
        View ana = AppRun.row(list, 0);
        View zeca = AppRun.row(list, 1);
        assertEquals("ANA", text(ana, R.id.nome));
        assertEquals("Nível Técnico: 3", text(ana, R.id.qualidade));
        // INVISIBLE, not GONE, so a field player's row keeps the space of the goalkeeper icon.
        assertEquals(View.INVISIBLE, ana.findViewById(R.id.imageGoleiro).getVisibility());
        assertEquals("ZECA", text(zeca, R.id.nome));
        assertEquals(View.VISIBLE, zeca.findViewById(R.id.imageGoleiro).getVisibility());
        // Players start with presence confirmed.
        assertTrue(((CheckBox) zeca.findViewById(R.id.presencaConfirmada)).isChecked());
    }

    @Test
    public void newPlayerIsLinkedConfirmedAndListed() {
        Horario horario = horario("Quinta");
        ActivityController<JogadorList> screen = jogadores(0);
        AppRun.menu(screen.get(), R.id.action_addplayer);
        NovoJogadorActivity form = AppRun.<NovoJogadorActivity>next(screen.get()).get();

        ((EditText) form.findViewById(R.id.playerName)).setText("Zeca");
        SeekBar quality = (SeekBar) form.findViewById(R.id.playerQuality);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(quality).getOnSeekBarChangeListener();
        // The listener is called around setProgress the way a finger drag would call it, so the
        // label shows 8.
        drag.onStartTrackingTouch(quality);
        quality.setProgress(8);
        drag.onStopTrackingTouch(quality);
        assertEquals("8", text(form.getWindow().getDecorView(), R.id.playerQualityText));
        form.findViewById(R.id.playerIsGoalkeeper).performClick();
        AppRun.menu(form, R.id.action_save);

        assertTrue(form.isFinishing());
        // Finding the new player through getJogadores(true) shows it was linked to this horario
        // and starts confirmed.
        Jogador saved = horario.getJogadores(true).get(0);
        assertEquals("Zeca", saved.getNome());
        assertEquals(8, saved.getQualidade());
        assertTrue(saved.isGoleiro());
        // Pausing and resuming makes the players' screen reload its list.
        screen.pause().resume();
        assertEquals("ZECA", text(AppRun.row(list(screen), 0), R.id.nome));
    }

    @Test
    public void emptyNameIsRefusedAndKeepOpenGivesAnEmptyForm() {
        Horario horario = horario("Quinta");
        ActivityController<JogadorList> screen = jogadores(0);
        AppRun.menu(screen.get(), R.id.action_addplayer);
        ActivityController<NovoJogadorActivity> form = AppRun.next(screen.get());

        AppRun.menu(form.get(), R.id.action_save);
        assertEquals(form.get().getString(R.string.error_empty_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Jogador.count(Jogador.class, null, null));

        // With the box checked, a valid save keeps the form open and empties the name, and the
        // player is still stored and linked.
        form.get().findViewById(R.id.keepOpen).performClick();
        ((EditText) form.get().findViewById(R.id.playerName)).setText("Zeca");
        AppRun.menu(form.get(), R.id.action_save);
        assertFalse(form.get().isFinishing());
        assertEquals("", ((EditText) form.get().findViewById(R.id.playerName)).getText().toString());
        assertEquals(1, horario.getJogadores().size());
    }

    @Test
    public void editFillsTheFormAndUpdatesWithoutASecondLink() {
        horario("Quinta", new Jogador("Zeca", 7, true));
        ActivityController<JogadorList> screen = jogadores(0);
        AppRun.row(list(screen), 0).findViewById(R.id.edit).performClick();
        NovoJogadorActivity form = AppRun.<NovoJogadorActivity>next(screen.get()).get();

        EditText name = (EditText) form.findViewById(R.id.playerName);
        assertEquals("Zeca", name.getText().toString());
        // The bar's progress is the stored quality, 7, and the label mirrors it.
        assertEquals(7, ((SeekBar) form.findViewById(R.id.playerQuality)).getProgress());
        assertEquals("7", text(form.getWindow().getDecorView(), R.id.playerQualityText));
        assertTrue(((Switch) form.findViewById(R.id.playerIsGoalkeeper)).isChecked());
        name.setText("Zeca Silva");
        AppRun.menu(form, R.id.action_save);

        assertTrue(form.isFinishing());
        assertEquals(1, Jogador.count(Jogador.class, null, null));
        // There is still one player and one link, so editing updates row 1 in place instead of
        // adding a player.
        assertEquals(1, JogadorHorario.count(JogadorHorario.class, null, null));
        assertEquals("Zeca Silva", Jogador.findById(Jogador.class, 1L).getNome());
    }

    @Test
    public void trashAsksThenDeletesThePlayer() {
        horario("Quinta", new Jogador("Zeca", 7, true));
        ListView list = list(jogadores(0));

        AppRun.row(list, 0).findViewById(R.id.trash).performClick();
        AppRun.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list.getAdapter().getCount());

        AppRun.row(list, 0).findViewById(R.id.trash).performClick();
        AppRun.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        // Yes removes the row and also the stored Jogador itself.
        assertEquals(0, Jogador.count(Jogador.class, null, null));
    }

    @Test
    public void presenceBoxIsStoredAndOnlyConfirmedPlayersAreDrawn() {
        Horario horario = horario("Quinta", new Jogador("Zeca", 7, true), new Jogador("Ana", 3, false));

        // Row 1 is Zeca because rows are sorted by name. Clicking the box stores the change at
        // once, with no save step.
        AppRun.row(list(jogadores(0)), 1).findViewById(R.id.presencaConfirmada).performClick();

        // A fresh launcher and players' screen read storage again, and Zeca's box is now cleared.
        CheckBox zeca = (CheckBox) AppRun.row(list(jogadores(0)), 1).findViewById(R.id.presencaConfirmada);
        assertFalse(zeca.isChecked());
        assertEquals(1, horario.getJogadores(true).size());
        assertEquals("Ana", horario.getJogadores(true).get(0).getNome());
        // Clicking again confirms Zeca, so both players count as confirmed again.
        zeca.performClick();
        assertEquals(2, horario.getJogadores(true).size());
    }
}
