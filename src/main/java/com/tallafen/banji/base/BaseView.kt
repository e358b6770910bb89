/*
 * Marks a Viewable screen as driven by a presenter of type P.
 */
package com.tallafen.banji.base

interface BaseView<P : BasePresenter> : Viewable
