package com.elneren.shixipc.view;

/** Entry animations of NiftyDialogBuilder. */
public enum Effectstype {
    Slidetop
}
