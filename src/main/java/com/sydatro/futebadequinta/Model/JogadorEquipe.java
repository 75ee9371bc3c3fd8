/*
 * Sugar ORM record that links one Equipe to one Jogador. The no-arg constructor is there so the
 * ORM can build instances when it loads rows.
 */
package com.sydatro.futebadequinta.Model;

import com.orm.SugarRecord;

public class JogadorEquipe extends SugarRecord<JogadorEquipe> {
    private Equipe equipe;
    private Jogador jogador;

    public JogadorEquipe() { }

    public JogadorEquipe(Equipe equipe, Jogador jogador) {
        this.equipe = equipe;
        this.jogador = jogador;
    }

    public Equipe getEquipe() {
        return equipe;
    }

    public void setEquipe(Equipe equipe) {
        this.equipe = equipe;
    }

    public Jogador getJogador() {
        return jogador;
    }

    public void setJogador(Jogador jogador) {
        this.jogador = jogador;
    }
}
