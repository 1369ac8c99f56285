package com.vivo.pay.base.data.model;

import com.vivo.pay.base.O00000oO.O000000o.O00000o0;

/**
 * A card the wallet shows; the same contract as {@link O00000o0}.
 */
public interface CardInfo extends O00000o0 {
}
