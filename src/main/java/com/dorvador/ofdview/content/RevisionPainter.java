package com.dorvador.ofdview.content;

public class RevisionPainter {
}
