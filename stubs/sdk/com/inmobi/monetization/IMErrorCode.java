// Stand-in for the InMobi SDK's IMErrorCode, which can't be had here: only the "no fill" answer.
package com.inmobi.monetization;

public enum IMErrorCode {
	NO_FILL
}
