/*
 * Checks the team draw from end to end. Each test stores a horario and its players, starts the
 * launcher, taps that horario's row, picks the random item on the players' screen and reads the
 * tabs of the draw screen. Tabs are tagged EQUIPE_1, EQUIPE_2 and so on, and each tab's list
 * adapter holds its players. Other tests cover saving a draw, the settings screen and the settings
 * item in every screen's menu.
 */
package com.sydatro.futebadequinta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.sydatro.futebadequinta.Model.Configuracao;
import com.sydatro.futebadequinta.Model.Equipe;
import com.sydatro.futebadequinta.Model.Horario;
import com.sydatro.futebadequinta.Model.Jogador;
import com.sydatro.futebadequinta.Model.JogadorEquipe;
import com.sydatro.futebadequinta.Model.JogadorHorario;
import com.sydatro.futebadequinta.Model.Partida;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EquipesJobsTest {

    /** A new horario with these players, then the launcher, its row and the players' random item. */
    private static EscolheEquipesActivity draw(int porEquipe, Jogador... jogadores) {
        Horario horario = new Horario("Quinta", "Arena");
        horario.setQtdJogadoresEquipe(porEquipe);
        horario.save();
        for (Jogador jogador : jogadores) {
            // Each player is saved before its JogadorHorario link, so the link has an id to point
            // at.
            jogador.save();
            new JogadorHorario(jogador, horario).save();
        }
        HorarioList launcher = AppRun.<HorarioList>start().get();
        ListView list = (ListView) launcher.findViewById(R.id.list_horario);
        // These tests expect the last row to be the horario just stored. The index is also passed
        // as the id, which HorarioList does not read.
        int last = list.getCount() - 1;
        list.performItemClick(AppRun.row(list, last), last, last);
        JogadorList screen = AppRun.<JogadorList>next(launcher).get();
        AppRun.menu(screen, R.id.action_random);
        return AppRun.<EscolheEquipesActivity>next(screen).get();
    }

    private static Jogador[] jogadores(int... qualidades) {
        Jogador[] jogadores = new Jogador[qualidades.length];
        for (int i = 0; i < qualidades.length; i++) {
            // The false third argument makes each player a field player. Tests that need
            // goalkeepers set them afterwards.
            jogadores[i] = new Jogador("J" + i, qualidades[i], false);
        }
        return jogadores;
    }

    /** The tab of team i (from 1), null past the last. */
    private static ShadowTabHost.ShadowTabSpec tab(Activity screen, int i) {
        // Tags start at EQUIPE_1. A tag that does not exist gives null, and that ends the loop in
        // tabs.
        TabHost.TabSpec spec = shadowOf((TabHost) screen.findViewById(R.id.tabhost)).getSpecByTag("EQUIPE_" + i);
        return spec == null ? null : shadowOf(spec);
    }

    /** Each tab's players, as its list shows them. */
    private static List<List<Jogador>> tabs(Activity screen) {
        List<List<Jogador>> equipes = new ArrayList<>();
        for (int i = 1; tab(screen, i) != null; i++) {
            ListAdapter adapter = ((ListView) tab(screen, i).getContentView()).getAdapter();
            List<Jogador> equipe = new ArrayList<>();
            for (int j = 0; j < adapter.getCount(); j++) {
                equipe.add((Jogador) adapter.getItem(j));
            }
            equipes.add(equipe);
        }
        return equipes;
    }

    private static int total(List<Jogador> equipe) {
        int total = 0;
        for (Jogador jogador : equipe) {
            total += jogador.getQualidade();
        }
        return total;
    }

    @Test
    public void drawDealsConfirmedPlayersIntoTabsWithGoalkeepersSpread() {
        // Of these eight players, J0 and J1 are goalkeepers and J7 is unconfirmed, so seven take
        // part; at three per team that makes two tabs. The confirmed qualities sum to
        // 1+1+9+8+6+5+2 = 32, so the final check accepts totals of 15 and 17 but not 14 and 18.
        Jogador[] jogadores = jogadores(1, 1, 9, 8, 6, 5, 2, 7);
        jogadores[0].setGoleiro(true);
        jogadores[1].setGoleiro(true);
        // Players start confirmed, so clearing this one flag is enough to keep J7 out of the draw.
        jogadores[7].setPresencaConfirmada(false);

        List<List<Jogador>> equipes = tabs(draw(3, jogadores));

        assertEquals(2, equipes.size());
        assertEquals(7, equipes.get(0).size() + equipes.get(1).size());
        for (List<Jogador> equipe : equipes) {
            assertEquals(1, equipe.stream().filter(Jogador::isGoleiro).count());
            assertFalse(equipe.stream().anyMatch(j -> j.getNome().equals("J7")));
        }
        assertTrue(Math.abs(total(equipes.get(0)) - total(equipes.get(1))) <= 2);
    }

    @Test
    public void dealingRules() {
        // Fewer players than a team: still two teams.
        assertEquals(2, tabs(draw(5, jogadores(4, 3))).size());

        // Strongest first, each to the team with fewer players, then to the lower total.
        List<List<Jogador>> equipes = tabs(draw(2, jogadores(9, 8, 2, 1, 1)));
        // Traced with two teams, A and B. 9 goes to A. 8 goes to B, which has the lower total at
        // equal size. 2 goes to B (8 < 9), giving 10. 1 goes to A (9 < 10), giving 10. The last 1
        // breaks the 10 to 10 tie, so the totals end at 10 and 11.
        assertEquals(10, Math.min(total(equipes.get(0)), total(equipes.get(1))));
        assertEquals(11, Math.max(total(equipes.get(0)), total(equipes.get(1))));

        // A goalkeeper counts 10 more, once per team.
        Jogador[] goleiros = jogadores(3, 4);
        goleiros[0].setGoleiro(true);
        goleiros[1].setGoleiro(true);
        EscolheEquipesActivity screen = draw(3, goleiros);
        // Both players are goalkeepers, yet the sum is 3 + 4 + 10 = 17, not 3 + 4 + 20 = 27.
        assertEquals(17, screen.getQualidadeTotalEquipe(new ArrayList<>(List.of(goleiros))));
    }

    @Test
    public void drawWithoutPlayersClosesAndStoresNoMatch() {
        // With no players, the draw screen finishes at once. The second screen gets no extras at
        // all and finishes too, and neither one stores a Partida.
        assertTrue(draw(3).isFinishing());
        assertTrue(Robolectric.buildActivity(EscolheEquipesActivity.class).setup().get().isFinishing());
        assertEquals(0, Partida.count(Partida.class, null, null));
    }

    @Test
    public void tabsMarkWhoStartsOnlyWhenSettingsSaySo() {
        // This row is saved before the launcher starts, so it becomes the settings row the
        // launcher looks up, and the launcher does not create a default row in its place.
        Configuracao config = new Configuracao();
        config.setExibeQuemComeca(true);
        config.save();

        EscolheEquipesActivity three = draw(3, jogadores(1, 2, 3, 4, 5, 6, 7, 8, 9));
        // Nine players at three per team give three tabs, and only the first two carry a mark.
        assertEquals("Equipe 1 (Bola)", tab(three, 1).getIndicatorLabel());
        assertEquals("Equipe 2 (Lado)", tab(three, 2).getIndicatorLabel());
        assertEquals("Equipe 3", tab(three, 3).getIndicatorLabel());
        // With six players there are only two tabs, and tab 2 then has no mark.
        assertEquals("Equipe 2", tab(draw(3, jogadores(1, 2, 3, 4, 5, 6)), 2).getIndicatorLabel());

        config.setExibeQuemComeca(false);
        config.save();
        // The cleared flag is saved first, so the next draw reads it and labels tab 1 without a
        // mark.
        assertEquals("Equipe 1", tab(draw(3, jogadores(1, 2, 3, 4, 5, 6)), 1).getIndicatorLabel());
    }

    @Test
    public void saveStoresTheMatchItsTeamsAndTheirPlayers() {
        // Seven confirmed players, one of them with quality 0, at three per team give two teams,
        // and all seven are stored with a team link.
        EscolheEquipesActivity screen = draw(3, jogadores(5, 4, 3, 2, 1, 0, 7));
        List<List<Jogador>> equipes = tabs(screen);

        AppRun.menu(screen, R.id.action_save);

        assertFalse(screen.isFinishing());
        assertEquals(1, Partida.count(Partida.class, null, null));
        assertEquals(2, Equipe.count(Equipe.class, null, null));
        assertEquals(7, JogadorEquipe.count(JogadorEquipe.class, null, null));
        for (List<Jogador> equipe : equipes) {
            Long equipeId = null;
            for (Jogador jogador : equipe) {
                // Each player has exactly one link. The first player's team id is the one every
                // teammate's link must match.
                JogadorEquipe link = JogadorEquipe.find(JogadorEquipe.class, "jogador = ?", String.valueOf(jogador.getId())).get(0);
                equipeId = equipeId == null ? link.getEquipe().getId() : equipeId;
                assertEquals(equipeId, link.getEquipe().getId());
            }
        }
    }

    @Test
    public void settingsShowRowOneAndSaveOrDropTheFlags() {
        HorarioList launcher = AppRun.<HorarioList>start().get();
        // The launcher has just created row CONFIG_PADRAO. Its continuous-inclusion flag is set
        // directly so the screen's checkbox can be compared with storage.
        Configuracao config = Configuracao.findById(Configuracao.class, Configuracao.CONFIG_PADRAO);
        config.setInclusaoContinua(true);
        config.save();

        AppRun.menu(launcher, R.id.action_settings);
        ConfiguracaoActivity settings = AppRun.<ConfiguracaoActivity>next(launcher).get();
        assertTrue(((CheckBox) settings.findViewById(R.id.keepOpen)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.exibeQuemComeca)).isChecked());
        // The click changes only the checkbox on screen. Cancel finishes without saving, so the
        // stored flag stays false.
        settings.findViewById(R.id.exibeQuemComeca).performClick();
        AppRun.menu(settings, R.id.action_cancel);
        assertTrue(settings.isFinishing());
        assertFalse(Configuracao.findById(Configuracao.class, 1L).isExibeQuemComeca());

        AppRun.menu(launcher, R.id.action_settings);
        settings = AppRun.<ConfiguracaoActivity>next(launcher).get();
        // A new settings screen reads storage again. Clicking both boxes and saving therefore sets
        // exibeQuemComeca and clears inclusaoContinua.
        settings.findViewById(R.id.exibeQuemComeca).performClick();
        settings.findViewById(R.id.keepOpen).performClick();
        AppRun.menu(settings, R.id.action_save);
        assertTrue(settings.isFinishing());
        config = Configuracao.findById(Configuracao.class, 1L);
        assertTrue(config.isExibeQuemComeca());
        assertFalse(config.isInclusaoContinua());
    }

    @Test
    public void everyScreenMenuOpensSettings() {
        // The draw stores horario 1 with two players, so every screen opened with horarioId 1
        // finds it.
        EscolheEquipesActivity draw = draw(3, jogadores(1, 2));
        for (Class<?> type : new Class<?>[] {HorarioList.class, JogadorList.class, NovoHorarioActivity.class,
                NovoJogadorActivity.class, EscolheEquipesActivity.class}) {
            Intent intent = new Intent(draw, type);
            // The new-horario form is opened without an id, the same way the launcher's add item
            // opens it.
            if (type != NovoHorarioActivity.class) {
                intent.putExtra("horarioId", 1L);
            }
            Activity screen = AppRun.open(intent).get();
            AppRun.menu(screen, R.id.action_settings);
            assertEquals(ConfiguracaoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
