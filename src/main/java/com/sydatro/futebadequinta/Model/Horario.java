/*
 * Persists a playing slot with its name, place, image, modalidade and team size. Players reach a
 * slot only through JogadorHorario link rows, which the methods below look up by this record's id.
 * Because of that, getJogadores and delete both rely on the slot having been saved first.
 */
package com.sydatro.futebadequinta.Model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

public class Horario extends SugarRecord<Horario> {
    /**
     * These codes are stored in modalidade, and each QTD_ constant below gives the team size for
     * the code with the matching name. This class never ties the two together, so
     * qtdJogadoresEquipe has to be set separately.
     */
    public static final int MODALIDADE_FUTEBOL = 0;
    public static final int MODALIDADE_FUTEBOL_SOCIETY = 1;
    public static final int MODALIDADE_FUTSAL = 2;

    public static final int QTD_JOGADORES_FUTEBOL = 11;
    public static final int QTD_JOGADORES_FUTEBOL_SOCIETY = 7;
    public static final int QTD_JOGADORES_FUTSAL = 5;

    private String imagem;
    private String nome;
    private String local;
    private int modalidade;
    private int qtdJogadoresEquipe;

    public Horario() {
    }

    public Horario(String nome, String local) {
        this.nome = nome;
        this.local = local;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public int getModalidade() {
        return modalidade;
    }

    public void setModalidade(int modalidade) {
        this.modalidade = modalidade;
    }

    public int getQtdJogadoresEquipe() {
        return qtdJogadoresEquipe;
    }

    public void setQtdJogadoresEquipe(int qtdJogadoresEquipe) {
        this.qtdJogadoresEquipe = qtdJogadoresEquipe;
    }

    @Ignore
    private List<Jogador> jogadores;

    public List<Jogador> getJogadores() {
        // Returns every linked player, whether or not their presence is confirmed.
        return getJogadores(false);
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public List<Jogador> getJogadores(boolean somentePresente) {

        // The join with jogador lets the rows be ordered by player name, and the slot id goes in
        // as a string bind parameter.
        List<JogadorHorario> jogadoresHorario = JogadorHorario.findWithQuery(JogadorHorario.class,
                " select * from jogador_horario " +
                        " join jogador on jogador.id = jogador_horario.jogador" +
                        " where horario = ? " +
                        " order by jogador.nome",
                String.valueOf(this.id));

        jogadores = new ArrayList<Jogador>();

        for (JogadorHorario jogadorHorario : jogadoresHorario) {
            // With somentePresente set, players whose presencaConfirmada is false are skipped. For
            // example, three links with one unconfirmed player give a list of two.
            if (somentePresente && !jogadorHorario.getJogador().isPresencaConfirmada()) {
                continue;
            }

            jogadores.add(jogadorHorario.getJogador());
        }

        return jogadores;
    }

    @Override
    public void delete() {
        super.delete();
        // After its own row is removed, every JogadorHorario row carrying this slot's id is
        // deleted, so no link points at a missing slot.
        JogadorHorario.deleteAll(JogadorHorario.class, "horario = ?", String.valueOf(this.id));
    }
}
