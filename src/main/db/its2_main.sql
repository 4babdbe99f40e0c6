-- Rows for the theme list screens (issue 4): a PR image (type "I") among the plazas of theme 2502,
-- so its group order and its title order differ.
CREATE TEMP TABLE ML (LANG);
INSERT INTO ML VALUES ('kr'), ('en'), ('jp'), ('ck'), ('cb');
INSERT INTO TBL_APP_CONT
SELECT 202, LANG, 'I', CASE LANG WHEN 'kr' THEN '광장 축제' WHEN 'jp' THEN '広場祭り' WHEN 'ck' THEN '广场节庆' WHEN 'cb' THEN '廣場節慶'
  ELSE 'Plaza festival' END, '', '', '', 'Plaza festival poster.', 126.9781, 37.5660, '', 0, 'Seoul', '', 6, 'A'
FROM ML;
INSERT INTO TBL_APP_CONT_IMG VALUES (202, 'kr', 1, '202.png');
INSERT INTO TBL_APP_CONT_THEME_MAP SELECT 202, LANG, 2502 FROM ML;
DROP TABLE ML;
