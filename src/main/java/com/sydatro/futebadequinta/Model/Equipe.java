/*
 * A stored team that points to its Partida. SugarRecord loads rows through the empty constructor.
 */
package com.sydatro.futebadequinta.Model;

import com.orm.SugarRecord;

/**
 * One team of a match; its players are linked through JogadorEquipe.
 */
public class Equipe extends SugarRecord<Equipe> {
    private Partida partida;

    public Equipe() { }

    public Equipe(Partida partida) {
        this.partida = partida;
    }
}
