package epd.event.bean;

/** The personal data filled out. */
public class InfoCompleteEventEntity extends BaseEventEntity {
    /** The chosen area goes as "nationality": "area" is the platform area of every event. */
    private String nickname, sex, birthday, nationality, job, favorite, address;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setArea(String area) {
        this.nationality = area;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
