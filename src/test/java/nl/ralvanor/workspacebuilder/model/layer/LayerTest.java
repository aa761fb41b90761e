/*
 * Checks that a dollar sign in a layer name becomes an underscore while the raw name is kept as
 * the native name, and that a plain name sets no native name.
 */
package nl.ralvanor.workspacebuilder.model.layer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class LayerTest {

    @Test
    void dollarInANameIsReadAsUnderscoreAndTheRawNameKeptAsNativeName() {
        DbLayer layer = new DbLayer("top$10", null, null);
        assertEquals("top_10", layer.getName());
        assertEquals("top$10", layer.getNativeName());

        DbLayer plain = new DbLayer("motorway", null, null);
        assertEquals("motorway", plain.getName());
        assertNull(plain.getNativeName());
    }
}
