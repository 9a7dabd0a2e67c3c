package com.mivero.tds;

/** The column descriptions of the current result, kept by Context. */
final class Columns {
}
