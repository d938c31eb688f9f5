/*
 * OFDReader unchanged under another class name, which keys its window registration.
 */
package com.dorvador.ofdreader.activity;

public class OFDReader5 extends OFDReader {

}
