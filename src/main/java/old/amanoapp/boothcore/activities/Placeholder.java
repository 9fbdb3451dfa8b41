package old.amanoapp.boothcore.activities;

class Placeholder {
}
