package org.QualaLia.vivv.ad.show;

public interface AdInitializer {
    /**
     * Evaluating this field during interface initialization loads Holder first.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        // Reading the holder makes sure its class is initialized.
        Holder holder = Holder.INSTANCE;
        return true;
    }

    final class Holder {
        public static final Holder INSTANCE = new Holder();
    }
}
