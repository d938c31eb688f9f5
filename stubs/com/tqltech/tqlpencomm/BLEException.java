// Stand-in for the TQL smart-pen SDK's BLEException (com.tqltech.tqlpencomm): a Bluetooth failure.
package com.tqltech.tqlpencomm;

public class BLEException extends Exception {
}
