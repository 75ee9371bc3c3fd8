/*
 * Lists the players of the horario whose id arrives in the intent. It is also the hub for adding a
 * player, drawing teams or opening settings, and it passes the same horarioId on where needed. The
 * list is loaded in onCreate and rebuilt from a fresh query in onResume with a new adapter, so
 * players added in NovoJogadorActivity appear on return.
 */
package com.sydatro.futebadequinta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.sydatro.futebadequinta.Adapter.JogadorAdapter;
import com.sydatro.futebadequinta.Model.Horario;
import com.sydatro.futebadequinta.Model.Jogador;

import java.util.ArrayList;

public class JogadorList extends ActionBarActivity {

    private JogadorAdapter adapter;
    /**
     * Holds only the onCreate load; onResume builds its own local list instead of updating this
     * field.
     */
    private ArrayList<Jogador> list = new ArrayList<Jogador>();
    private ListView listView;
    private long horarioId;
    private final static int PICKER_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jogador_list);

        // Defaults to 0 when no horarioId extra is present.
        horarioId = getIntent().getLongExtra("horarioId", 0);
        list = carregaJogadores(horarioId);
        listView = (ListView) findViewById(R.id.list_jogador);
        adapter = new JogadorAdapter(JogadorList.this, list);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.clear();
        // A new adapter over a fresh query replaces the old one rather than refilling it, so
        // changes made on other screens are picked up.
        ArrayList<Jogador> list = carregaJogadores(horarioId);
        adapter = new JogadorAdapter(JogadorList.this, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private ArrayList<Jogador> carregaJogadores(long horarioId) {
        Horario horario = Horario.findById(Horario.class, horarioId);
        // Unlike the team screen, this calls getJogadores with no argument.
        return (ArrayList<Jogador>) horario.getJogadores();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        Intent myIntent;
        // Adding a player and drawing teams both forward horarioId so those screens work on the
        // same horario; settings needs no id. Unknown items fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_settings:
                myIntent = new Intent(this, ConfiguracaoActivity.class);
                this.startActivity(myIntent);
                break;
            case R.id.action_addplayer:
                myIntent = new Intent(this, NovoJogadorActivity.class);
                myIntent.putExtra("horarioId", horarioId);
                this.startActivity(myIntent);
                break;
            case R.id.action_random:
                myIntent = new Intent(this, EscolheEquipesActivity.class);
                myIntent.putExtra("horarioId", horarioId);
                this.startActivity(myIntent);
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }


        return success;
    }

}
