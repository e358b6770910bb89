/*
 * Marker with no members; it bounds the screens' presenter type P.
 */
package com.tallafen.banji.base

interface BasePresenter
