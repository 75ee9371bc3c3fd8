/*
 * Stores the two boolean settings inclusaoContinua and exibeQuemComeca as a Sugar ORM record, so
 * each setting becomes a column that persists whenever the record is saved.
 */
package com.sydatro.futebadequinta.Model;

import com.orm.SugarRecord;

public class Configuracao extends SugarRecord<Configuracao> {
    public static final long CONFIG_PADRAO = 1L;

    private boolean inclusaoContinua;
    private boolean exibeQuemComeca;

    public boolean isInclusaoContinua() {
        return inclusaoContinua;
    }

    public void setInclusaoContinua(boolean inclusaoContinua) {
        this.inclusaoContinua = inclusaoContinua;
    }

    public boolean isExibeQuemComeca() {
        return exibeQuemComeca;
    }

    public void setExibeQuemComeca(boolean exibeQuemComeca) {
        this.exibeQuemComeca = exibeQuemComeca;
    }
}
