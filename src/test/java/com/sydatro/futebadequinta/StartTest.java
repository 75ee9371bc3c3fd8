/*
 * Saves one Horario, starts HorarioList through AppRun, and then checks that the default
 * Configuracao row is stored and that the list shows that single Horario.
 */
package com.sydatro.futebadequinta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import com.sydatro.futebadequinta.Model.Configuracao;
import com.sydatro.futebadequinta.Model.Horario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCreatesSettingsAndListsStoredHorarios() {
        new Horario("Quinta", "Arena").save();

        HorarioList start = AppRun.<HorarioList>start().get();

        assertNotNull(Configuracao.findById(Configuracao.class, Configuracao.CONFIG_PADRAO));
        ListView list = (ListView) start.findViewById(R.id.list_horario);
        assertEquals(1, list.getAdapter().getCount());
        // The name was saved as "Quinta", so this expects the row to show it in upper case.
        assertEquals("QUINTA", ((TextView) AppRun.row(list, 0).findViewById(R.id.nome)).getText().toString());
    }
}
