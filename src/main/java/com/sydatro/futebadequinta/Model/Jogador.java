/*
 * Persists a player with a name, qualidade, a goleiro flag and presencaConfirmada, and lists the
 * Horario slots the player belongs to by reading JogadorHorario link rows.
 */
package com.sydatro.futebadequinta.Model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

public class Jogador extends SugarRecord<Jogador> {
    private String nome;
    private int qualidade;
    private boolean goleiro;
    private boolean presencaConfirmada;

    public Jogador() {
    }

    public Jogador(String nome, int qualidade, boolean goleiro) {
        this.nome = nome;
        this.qualidade = qualidade;
        this.goleiro = goleiro;
        // Players built with this constructor start as confirmed. The no-arg constructor leaves
        // presencaConfirmada at Java's default of false.
        this.presencaConfirmada = true;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getQualidade() {
        return qualidade;
    }

    public void setQualidade(int qualidade) {
        this.qualidade = qualidade;
    }

    public boolean isGoleiro() {
        return goleiro;
    }

    public void setGoleiro(boolean goleiro) {
        this.goleiro = goleiro;
    }

    public boolean isPresencaConfirmada() {
        return presencaConfirmada;
    }

    public void setPresencaConfirmada(boolean presencaConfirmada) {
        this.presencaConfirmada = presencaConfirmada;
    }

    /**
     * Not stored in the table; getHorarios rebuilds it on every call.
     */
    @Ignore
    private List<Horario> horarios;

    public List<Horario> getHorarios() {
        // Matches link rows on this player's id, so the player must be saved first. Unlike
        // Horario.getJogadores, there is no join or ordering here.
        List<JogadorHorario> horariosJogador = JogadorHorario.find(JogadorHorario.class, "jogador = ?", String.valueOf(this.id));

        horarios = new ArrayList<Horario>();

        for (JogadorHorario jogadorHorario : horariosJogador) {
            horarios.add(jogadorHorario.getHorario());
        }

        return horarios;
    }
}
