// Stand-in for the TQL smart-pen SDK's TQLPenSignal (com.tqltech.tqlpencomm.listener): the
// receiver of pen events, which TqlPenManager implements under the SDK's obfuscated method names.
// The stand-in agent has no pen and sends no event, so no method is declared.
package com.tqltech.tqlpencomm.listener;

public interface TQLPenSignal {
}
