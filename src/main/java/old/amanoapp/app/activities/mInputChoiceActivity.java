package old.amanoapp.app.activities;

import old.amanoapp.boothcore.activities.InputChoiceActivity;

// The crop around a detected face, framed as when no face is found:
// five eye distances wide, screen-shaped, eyes on the upper third line.
public class mInputChoiceActivity extends InputChoiceActivity {

    // left edge: the face centre in the middle of the crop
    @Override
    protected int computeCropLeft(float centerX, int cropWidth) {
        return (int) (centerX - cropWidth / 2);
    }

    // top edge: the eye line a third of the way down, room above for the hair
    @Override
    protected int computeCropTop(float eyeY, int eyeDistance, int cropHeight) {
        return (int) (eyeY - cropHeight / 3);
    }

    // crop width
    @Override
    protected int getCropWidth(int eyeDistance) {
        return eyeDistance * 5;
    }

    // crop height when a screen-shaped crop of that width is taller than the picture:
    // eyes a third down leave the head and hair above them, as in a portrait
    @Override
    protected int getCropHeight(int eyeDistance) {
        return eyeDistance * 7;
    }
}
