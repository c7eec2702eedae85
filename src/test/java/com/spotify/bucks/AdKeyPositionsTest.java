package com.spotify.bucks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.spotify.bucks.services.GetServices;
import com.spotify.bucks.utils.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

import org.json.JSONArray;
import org.junit.Test;

/**
 * GetServices reads an ad key from a fixed pair of positions of the key array: banner one 0-1,
 * banner two 2-3, interstitial one 4-5, interstitial two 6-7. The parts are opaque strings; only
 * the getter's pair is filled, so a getter reading other positions finds them empty and gives "".
 */
public class AdKeyPositionsTest {

    private static String keys(int filled) {
        JSONArray keys = new JSONArray();
        for (int i = 0; i < 8; i++) {
            keys.put(i / 2 == filled ? "part" + i : "");
        }
        return keys.toString();
    }

    @Test
    public void eachGetterReadsItsOwnPairAndEmptyOrShortInputGivesNothing() {
        List<UnaryOperator<String>> getters = Arrays.asList(GetServices::GetBannerOne, GetServices::GetBannerTwo,
                GetServices::GetInterstitialOne, GetServices::GetInterstitialTwo);
        for (int g = 0; g < 4; g++) {
            for (int filled = 0; filled < 4; filled++) {
                String expected = g == filled ? Utils.getbanGoogle("part" + 2 * g, "part" + (2 * g + 1)) : "";
                assertEquals("getter " + g + ", pair " + filled, expected, getters.get(g).apply(keys(filled)));
            }
            assertNotEquals("", getters.get(g).apply(keys(g)));
            assertEquals("", getters.get(g).apply(""));
            // one part short of the getter's pair
            assertEquals("", getters.get(g).apply(new JSONArray(Collections.nCopies(2 * g + 1, "part")).toString()));
        }
    }
}
