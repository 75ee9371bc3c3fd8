/*
 * Splits the players of a horario into teams of similar strength and shows each team on its own
 * tab. onCreate loads the players, shuffles them and closes the screen if there are none.
 * iniciaEscolhaEquipes then saves a new Partida, works out the team count, sorts the players
 * strongest first and hands each one to the team chosen by getEquipeMaisFraca. The tabs display
 * the filled jogadoresEquipe lists. Saving from the menu stores one Equipe per team and one
 * JogadorEquipe per player, all tied to that Partida.
 */
package com.sydatro.futebadequinta;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.sydatro.futebadequinta.Adapter.JogadorAdapter;
import com.sydatro.futebadequinta.Model.Configuracao;
import com.sydatro.futebadequinta.Model.Equipe;
import com.sydatro.futebadequinta.Model.Horario;
import com.sydatro.futebadequinta.Model.Jogador;
import com.sydatro.futebadequinta.Model.JogadorEquipe;
import com.sydatro.futebadequinta.Model.Partida;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class EscolheEquipesActivity extends ActionBarActivity {

    private int quantidadeEquipes;
    private ArrayList<ArrayList<Jogador>> jogadoresEquipe = new ArrayList<>();
    /**
     * Gets the current date when the activity is constructed; iniciaEscolhaEquipes saves it before
     * any Equipe refers to it.
     */
    private Partida partida = new Partida(new Date());
    private ArrayList<Equipe> equipes;
    private Horario horario;
    private ArrayList<Jogador> jogadores;
    private ActionBar actionBar;
    private TabHost myTabHost;
    private Configuracao config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.escolhe_equipes);

        config = Configuracao.findById(Configuracao.class, Configuracao.CONFIG_PADRAO);

        Intent myIntent = getIntent();
        // 0 means no horario was passed; the player list then stays empty and the screen closes.
        long horarioId = myIntent.getLongExtra("horarioId", 0);

        jogadores = new ArrayList<Jogador>();
        if(horarioId != 0) {
            horario = Horario.findById(Horario.class, horarioId);
            jogadores = (ArrayList<Jogador>) horario.getJogadores(true);
            // Shuffling before the stable sort places players of equal weighted quality in random
            // order, so repeated draws can differ.
            Collections.shuffle(jogadores);
        }

        if(jogadores.size() <= 0) {
            finish();
            return;
        }

        iniciaEscolhaEquipes();
        actionBar = getActionBar();
        myTabHost = (TabHost) findViewById(R.id.tabhost);
        myTabHost.setup();

        int i = 0;
        for(final ArrayList<Jogador> equipe : jogadoresEquipe) {
            i++;
            final ListView listView = new ListView(EscolheEquipesActivity.this);
            TabHost.TabSpec tabSpec = myTabHost.newTabSpec("EQUIPE_" + i);
            String stringAdicional = "";
            // With the option on, the first tab gets "(Bola)", and the second gets "(Lado)" only
            // when there are more than two teams.
            if(this.config.isExibeQuemComeca()) {
                if(i == 1) {
                    stringAdicional = " (Bola)";
                } else if(i == 2 && jogadoresEquipe.size() > 2) {
                    stringAdicional = " (Lado)";
                } else {
                    stringAdicional = "";
                }
            }
            tabSpec.setIndicator("Equipe " + i + stringAdicional);
            // The adapter is built only when the tab is first shown; each factory captures its own
            // team list and ListView.
            tabSpec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    final JogadorAdapter jogadorAdapter = new JogadorAdapter(EscolheEquipesActivity.this, equipe, R.layout.jogador_equipe_listview);
                    listView.setAdapter(jogadorAdapter);
                    return listView;
                }
            });
            myTabHost.addTab(tabSpec);

        }
    }

    protected void iniciaEscolhaEquipes() {
        partida.save();
        // Integer division truncates, so 17 players at 5 per team gives 3 teams; the 2 leftover
        // players are still dealt out later.
        quantidadeEquipes = Math.abs(jogadores.size() / horario.getQtdJogadoresEquipe());

        // Too few players for two full teams still yields two teams, so 7 players at 5 per team
        // goes from 1 to 2.
        if(quantidadeEquipes <= 1)
            quantidadeEquipes = 2;

        jogadoresEquipe = new ArrayList<ArrayList<Jogador>>();
        // Stays empty until salvarDistribuicao fills it.
        equipes = new ArrayList<Equipe>();
        for (int i = 0; i < quantidadeEquipes; i++) {
            jogadoresEquipe.add(i, new ArrayList<Jogador>());
        }

        ordernarJogadores();
        separarJogadores();

        // Prints each team's size and total to standard output for inspection only.
        int i = 0;
        for (final ArrayList<Jogador> equipe : jogadoresEquipe) {
            i++;
            System.out.println("Equipe: " + i + " Tam.: " + equipe.size());
            System.out.println("Qualidade Total: " + getQualidadeTotalEquipe(equipe));
        }
    }

    /**
     * Sorts strongest first; a goalkeeper counts 10 points above his quality, so goalkeepers tend
     * to be dealt first and spread across teams.
     */
    protected void ordernarJogadores() {
        Collections.sort(jogadores, new Comparator<Jogador>() {
            @Override
            public int compare(Jogador jogador1, Jogador jogador2) {
                int qualidade1 = jogador1.getQualidade();
                int qualidade2 = jogador2.getQualidade();
                // dá preferencia ao goleiro
                if (jogador1.isGoleiro()) {
                    qualidade1 += 10;
                }
                if (jogador2.isGoleiro()) {
                    qualidade2 += 10;
                }

                // Ties keep the shuffled order: a random answer breaks the sort's contract, and
                // from 32 players on Collections.sort can throw on it.
                return qualidade1 > qualidade2 ? -1 : (qualidade1 < qualidade2 ? 1 : 0);
            }
        });
    }

    /**
     * Greedy deal: players arrive strongest first and each goes to whichever team is currently
     * chosen as weakest.
     */
    protected void separarJogadores() {
        for (Jogador jogador : jogadores) {
            adicionaJogadorEquipeMaisFraca(jogador);
        }
    }

    protected void adicionaJogadorEquipeMaisFraca(Jogador jogador) {

        ArrayList<Jogador> equipe = getEquipeMaisFraca();
        equipe.add(jogador);
    }

    /**
     * First pass: all teams reaching the per-team limit marks them full, and every team being
     * empty marks the first deal. On the first deal the start candidate is index 0 or 1 at random,
     * clamped for a single team. Since equal empty teams are skipped, the strongest player lands
     * at random in team 1 or 2.
     */
    protected ArrayList<Jogador> getEquipeMaisFraca() {
        boolean bTodasAtingiramLimite = true;
        boolean bPrimeiraVez = true;
        for (ArrayList<Jogador> equipe : jogadoresEquipe) {
            if (equipe.size() < horario.getQtdJogadoresEquipe()) {
                bTodasAtingiramLimite = false;
            }

            if (equipe.size() > 0) {
                bPrimeiraVez = false;

            }
        }

        int index = 0;
        if (bPrimeiraVez) {
            index = (int)(Math.random() * 2);
            if (index > jogadoresEquipe.size() - 1) {
                index = jogadoresEquipe.size() - 1;
            }
        }

        ArrayList<Jogador> maisFraca = jogadoresEquipe.get(index);
        boolean forcaSaida = false;

        for (ArrayList<Jogador> equipe : jogadoresEquipe) {
            forcaSaida = false;

            // A team is considered only if it has fewer players than the candidate, or the same
            // count with a lower total.
            if ((getQualidadeTotalEquipe(equipe) >= getQualidadeTotalEquipe(maisFraca) || equipe.size() > maisFraca.size()) && equipe.size() >= maisFraca.size()) {

                continue;
            }

            // A team with fewer players wins outright and ends the scan. With sizes [1,1,0],
            // totals [20,15,0] and candidate 0, team 1 (same size, lower total) replaces it, then
            // team 2 (fewer players) replaces it and breaks.
            if (equipe.size() < maisFraca.size()) {
                forcaSaida = true;
            }

            // A full team is taken only once every team is full, which is how leftover players get
            // placed.
            if (equipe.size() < horario.getQtdJogadoresEquipe() || bTodasAtingiramLimite) {
                maisFraca = equipe;
            }

            if (forcaSaida) {
                break;
            }

        }

        return maisFraca;
    }

    /**
     * Adds the bonus once per team: goalkeepers of quality 3 and 4 give 3+4+10=17, unlike the
     * sort, which weights every goalkeeper.
     */
    protected int getQualidadeTotalEquipe(ArrayList<Jogador> equipe) {
        int qualidadeTotal = 0;
        boolean bAdicionou = false;
        for (Jogador jogador : equipe) {
            qualidadeTotal = qualidadeTotal + jogador.getQualidade();
            if (jogador.isGoleiro() && bAdicionou == false) {
                bAdicionou = true;
                qualidadeTotal += 10;
            }
        }

        return qualidadeTotal;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_escolhe_equipes, menu);
        return true;
    }

    /**
     * Each Equipe is saved before its JogadorEquipe rows so they can refer to it. Every call
     * creates a new set of rows, and the screen stays open after saving.
     */
    protected boolean salvarDistribuicao() {
        for(int i=0; i < quantidadeEquipes; i++) {
            Equipe equipe = new Equipe(partida);
            equipe.save();
            equipes.add(equipe);
            for(Jogador jogador : jogadoresEquipe.get(i)) {
                JogadorEquipe jogadorEquipe = new JogadorEquipe();
                jogadorEquipe.setEquipe(equipe);
                jogadorEquipe.setJogador(jogador);
                jogadorEquipe.save();
            }
        }
        return true;
    }

    /**
     * Tab labels are set only in onCreate, so a who-starts change made in settings shows only when
     * the screen is next opened.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        Intent myIntent;
        switch (item.getItemId()) {
            case R.id.action_save:
                salvarDistribuicao();
                break;
            case R.id.action_cancel:
                finish();
                break;
            case R.id.action_settings:
                myIntent = new Intent(this, ConfiguracaoActivity.class);
                this.startActivity(myIntent);
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }



}
