/*
 * Shows every stored horario in a list and is the app's entry screen. On first start it stores the
 * settings row. Tapping a row starts JogadorList with that horario's id under the "horarioId"
 * extra, and the menu opens the new-horario form or the settings. onResume rebuilds the adapter,
 * and the click listener reads it at tap time, so a tapped position always indexes the list now on
 * screen.
 */
package com.sydatro.futebadequinta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydatro.futebadequinta.Adapter.HorarioAdapter;
import com.sydatro.futebadequinta.Model.Configuracao;
import com.sydatro.futebadequinta.Model.Horario;

/**
 * The launcher: lists the stored horarios and opens the players of the one tapped.
 */
public class HorarioList extends ActionBarActivity {

    /**
     * Replaced on every onResume. onResume runs after onCreate, so this is set before any row can
     * be tapped.
     */
    private HorarioAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horario_list);

        ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

        // Every screen reads settings row 1, so the first start creates it.
        if (Configuracao.findById(Configuracao.class, Configuracao.CONFIG_PADRAO) == null) {
            new Configuracao().save();
        }

        listView = (ListView) findViewById(R.id.list_horario);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myIntent = new Intent(HorarioList.this, JogadorList.class);
                // The key has to match what JogadorList reads. The horario comes from the adapter
                // at the tapped position, so the click's id argument is not used.
                myIntent.putExtra("horarioId", adapter.getItem(position).getId());
                startActivity(myIntent);
            }
        });
    }

    /**
     * Rebuilds the adapter from storage on every return, so saved horarios show up in the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter each time also drops horarios deleted elsewhere and shows renamed ones
        // under their new names.
        adapter = new HorarioAdapter(HorarioList.this, Horario.listAll(Horario.class));
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_horario_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids that are not handled here go to the superclass, so its own items keep working.
        switch (item.getItemId()) {
            case R.id.action_addhorario:
                startActivity(new Intent(this, NovoHorarioActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, ConfiguracaoActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
