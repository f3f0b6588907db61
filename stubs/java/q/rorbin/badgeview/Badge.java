// Stand-in for BadgeView's Badge interface (the setters MainActivity chains).
package q.rorbin.badgeview;

/**
 * Unlike the library's Badge, declares no bindTarget.
 */
public interface Badge {

    Badge setBadgeNumber(int number);

    int getBadgeNumber();

    Badge setExactMode(boolean exact);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextColor(int color);

    Badge setBadgeGravity(int gravity);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
