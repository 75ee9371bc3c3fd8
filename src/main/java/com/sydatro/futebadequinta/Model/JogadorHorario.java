/*
 * Sugar ORM link record that places one Jogador in one Horario. Horario.getJogadores joins on its
 * jogador and horario columns, while Horario.delete and Jogador.getHorarios filter rows by them.
 */
package com.sydatro.futebadequinta.Model;

import com.orm.SugarRecord;

public class JogadorHorario extends SugarRecord<JogadorHorario> {
    private Jogador jogador;
    private Horario horario;

    public JogadorHorario() { }

    public JogadorHorario(Jogador jogador, Horario horario) {
        this.jogador = jogador;
        this.horario = horario;
    }

    public Jogador getJogador() {
        return jogador;
    }

    public void setJogador(Jogador jogador) {
        this.jogador = jogador;
    }

    public Horario getHorario() {
        return horario;
    }

    public void setHorario(Horario horario) {
        this.horario = horario;
    }
}
