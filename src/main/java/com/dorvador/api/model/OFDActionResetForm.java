/*
 * Carries nothing beyond the base fields; its constructor only tags it ResetForm.
 */
package com.dorvador.api.model;

/**
 * Action类--ResetForm
 */
public class OFDActionResetForm extends OFDAction{

  public OFDActionResetForm() {
    super(ActionType.RESETFORM);
  }

}
