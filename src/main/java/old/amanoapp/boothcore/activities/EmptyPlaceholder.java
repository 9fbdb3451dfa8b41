package old.amanoapp.boothcore.activities;

class EmptyPlaceholder {
}
