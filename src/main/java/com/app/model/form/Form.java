package com.app.model.form;

import java.io.Serializable;

/**
 * Parameters handed to a screen through its start intent.
 */
public class Form implements Serializable {
}
