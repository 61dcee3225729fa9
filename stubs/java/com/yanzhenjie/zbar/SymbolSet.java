/*
 * STAND-IN for com.yanzhenjie.zbar.SymbolSet (see Symbol.java for why these stand-ins exist: the
 * real library's decoder is Android native code that no JVM can load; decoding goes to ZXing).
 *
 * The symbols found by the last ImageScanner.scanImage. The served zbar camera AAR iterates it
 * through ImageScanner.getResults(), so the type and its iterator() are kept.
 */
package com.yanzhenjie.zbar;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet extends AbstractCollection<Symbol> {

    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = new ArrayList<>(symbols);
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }

    @Override
    public int size() {
        return symbols.size();
    }
}
