/*
 * Like ResetForm, a field-less action whose constructor only sets the SubmitForm tag.
 */
package com.dorvador.api.model;

/**
 * Action类--SubmitForm
 */
public class OFDActionSubmitForm extends OFDAction {

  public OFDActionSubmitForm() {
    super(ActionType.SUBMITFORM);
  }
}
