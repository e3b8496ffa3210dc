package geometry;

/**
 * The reader screens' orientation index (0 upright, 1 turned left, 2 turned right) as the angle in
 * degrees that it stands for.
 */
public class RotationUtils {
    public static int toDegrees(int orientationIndex) {
        switch (orientationIndex) {
            case 1:
                return 90;
            case 2:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The rotation of the overlay for an orientation index; the same angle as toDegrees.
     */
    public static int getRotation(int orientationIndex) {
        return toDegrees(orientationIndex);
    }
}
