/*
 * Edits the stored default configuration record through two checkboxes, one for continuous
 * inclusion and one for showing who starts. The record is read again in both onCreate and
 * onResume, so each time the screen comes back, the boxes show the stored values and any unsaved
 * ticks are overwritten. Save copies both boxes into that same record, persists it and closes the
 * screen. Cancel closes without writing anything.
 */
package com.sydatro.futebadequinta;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.sydatro.futebadequinta.Model.Configuracao;

public class ConfiguracaoActivity extends Activity {

    /**
     * Holds the record loaded by carregaConfiguracoes; salvarConfiguracao writes into this
     * instance, so a load must happen before any save.
     */
    private Configuracao config;
    CheckBox keepOpen;
    CheckBox exibeQuemComeca;

    @Override
    protected void onResume() {
        super.onResume();

        carregaConfiguracoes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracao);

        keepOpen = (CheckBox) findViewById(R.id.keepOpen);
        exibeQuemComeca = (CheckBox) findViewById(R.id.exibeQuemComeca);

        carregaConfiguracoes();
    }

    /**
     * Must run after onCreate has bound both checkboxes, because it sets their state directly.
     */
    protected void carregaConfiguracoes() {
        config = Configuracao.findById(Configuracao.class, Configuracao.CONFIG_PADRAO);
        keepOpen.setChecked(config.isInclusaoContinua());
        exibeQuemComeca.setChecked(config.isExibeQuemComeca());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_configuracao, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        switch (item.getItemId()) {
            case R.id.action_save:
                salvarConfiguracao();
                finish();
                break;
            case R.id.action_cancel:
                finish();
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    /**
     * Always reports success, because nothing here checks the result of save.
     */
    protected boolean salvarConfiguracao() {
        config.setInclusaoContinua(keepOpen.isChecked());
        config.setExibeQuemComeca(exibeQuemComeca.isChecked());
        config.save();
        return true;
    }
}
