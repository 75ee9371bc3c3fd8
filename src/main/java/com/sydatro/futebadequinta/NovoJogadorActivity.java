/*
 * Form screen that creates a new Jogador or edits an existing one. It holds a name field, a
 * quality seek bar with its label, a goalkeeper switch and a keep-open checkbox tied to the stored
 * Configuracao flag. onCreate reads two intent extras: a non-zero "jogadorId" loads that player
 * into the views and switches to edit mode, and "horarioId" names the Horario that a new player
 * gets linked to through a JogadorHorario. When the menu's save item is chosen, salvarJogador
 * validates and saves. onOptionsItemSelected then recreates the screen for another entry, or
 * finishes.
 */
package com.sydatro.futebadequinta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sydatro.futebadequinta.Model.Configuracao;
import com.sydatro.futebadequinta.Model.Horario;
import com.sydatro.futebadequinta.Model.Jogador;
import com.sydatro.futebadequinta.Model.JogadorHorario;

public class NovoJogadorActivity extends Activity {
    CheckBox keepOpen;
    EditText playerName;
    TextView playerQualityText;
    SeekBar playerQuality;
    Switch playerIsGoalkeeper;
    EditText playerStatus;
    /**
     * The default settings record. onResume reloads it, so a change made in ConfiguracaoActivity
     * shows up in the checkbox on return.
     */
    Configuracao config;
    /**
     * Starts as a new, unsaved player and is replaced by the loaded one in edit mode, so
     * salvarJogador's save() either inserts or updates.
     */
    Jogador jogador = new Jogador();
    /**
     * Stays 0 when the intent carries no "horarioId" extra.
     */
    private long horarioId;
    private boolean isEditing = false;

    @Override
    protected void onResume() {
        super.onResume();
        this.config = Configuracao.findById(Configuracao.class, Configuracao.CONFIG_PADRAO);
        // Runs after onCreate as well, so in edit mode the box ends up checked again if the flag
        // is set. It is invisible then, and the save handler also checks !isEditing.
        keepOpen.setChecked(config.isInclusaoContinua());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novo_jogador);

        config = Configuracao.findById(Configuracao.class, Configuracao.CONFIG_PADRAO);

        playerName = (EditText) findViewById(R.id.playerName);

        playerQualityText = (TextView) findViewById(R.id.playerQualityText);
        playerQuality = (SeekBar) findViewById(R.id.playerQuality);
        playerQuality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest value; the label only changes when the user lets go of the thumb,
            // not on every step.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do Nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playerQualityText.setText(String.valueOf(progress));
            }
        });

        playerIsGoalkeeper = (Switch) findViewById(R.id.playerIsGoalkeeper);

        keepOpen = (CheckBox) findViewById(R.id.keepOpen);
        keepOpen.setChecked(this.config.isInclusaoContinua());
        keepOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                config.setInclusaoContinua(keepOpen.isChecked());
                config.save();
            }
        });

        Intent myIntent = getIntent();
        horarioId = myIntent.getLongExtra("horarioId",0);
        long jogadorId = myIntent.getLongExtra("jogadorId", 0);
        // 0 is the default for a missing extra, so only a real id turns on edit mode.
        if (jogadorId != 0) {
            isEditing = true;
            // Continuous entry makes no sense when editing, so the box is hidden and unchecked.
            keepOpen.setVisibility(View.INVISIBLE);
            keepOpen.setChecked(false);
            setTitle(R.string.title_edit);
            jogador = Jogador.findById(Jogador.class, jogadorId);
            setModelToView(jogador);
        }
    }

    private void setModelToView(Jogador jogador) {
        playerName.setText(jogador.getNome());
        playerQuality.setProgress(jogador.getQualidade());
        // Set directly because setProgress from code never reaches onStopTrackingTouch, which is
        // the only place the listener updates this label.
        playerQualityText.setText(String.valueOf(jogador.getQualidade()));
        playerIsGoalkeeper.setChecked(jogador.isGoleiro());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_novo_jogador, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true; any other item defers to the superclass result.
        boolean success = true;

        switch (item.getItemId()) {
            case R.id.action_save:
                    boolean salvou = salvarJogador();
                    // For a new player with keep-open checked, recreate gives an empty form for
                    // the next entry. Any other successful save finishes, and a failed save keeps
                    // the screen open with its toast.
                    if (salvou && keepOpen.isChecked()&& !isEditing) {
                        recreate();
                    } else if (salvou && isEditing) {
                        finish();
                    } else if (salvou) {
                        finish();
                    }
                break;
            case R.id.action_cancel:
                finish();
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, ConfiguracaoActivity.class));
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    public boolean salvarJogador() {
        boolean success = true;

        // Only an empty name is rejected; a name made only of spaces passes, because the text is
        // not trimmed.
        if (playerName.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.error_empty_name, Toast.LENGTH_LONG).show();
            success = false;
        } else {
            jogador.setNome(playerName.getText().toString());
            jogador.setQualidade(playerQuality.getProgress());
            jogador.setGoleiro(playerIsGoalkeeper.isChecked());
            // Every save marks the player as present, even an edit of a player who was absent.
            jogador.setPresencaConfirmada(true);
            jogador.save();
            // Only a newly created player gets linked to the Horario named by horarioId; an edit
            // leaves existing links alone.
            if (!isEditing) {
                JogadorHorario jogadorHorario = new JogadorHorario(jogador, Horario.findById(Horario.class, horarioId));
                jogadorHorario.save();
            }

            setContentView(R.layout.novo_jogador);
        }

        return success;
    }
}
