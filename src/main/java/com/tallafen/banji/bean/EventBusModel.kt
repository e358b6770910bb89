package com.tallafen.banji.bean

class EventBusModel {
    /** A store application was submitted. */
    class ShopOpenModel
}
