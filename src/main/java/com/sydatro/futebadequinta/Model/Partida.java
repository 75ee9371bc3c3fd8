/*
 * A stored match that keeps its date, with Equipe rows pointing to it. SugarRecord loads rows
 * through the empty constructor.
 */
package com.sydatro.futebadequinta.Model;

import com.orm.SugarRecord;

import java.util.Date;

/**
 * A match on the given date; each drawn team is stored as an Equipe on it.
 */
public class Partida extends SugarRecord<Partida> {
    private Date data;

    public Partida() { }

    public Partida(Date data) {
        this.data = data;
    }
}
