package com.bratania.survey.electric;

/**
 * Empty class: it has no fields and its constructor does nothing.
 */
class TowerPlaceholder {
    TowerPlaceholder() {
    }
}
